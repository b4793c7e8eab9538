package peas3;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * a bit draw panel for a selected instruction.
 */
public class InstBitDraw extends JPanel {
	
	
	/* Specific Class Data*/
	
	/** an array of field msb */
	private String instMsb[];
	/** an array of field lsb */
	private String instLsb[];
	/** an array of field value */
	private String instVal[];
	/** field msb number of selected inst */
	private String instFmsb;
	/** width and height of a bit cell */
	private int stringW = 13;
	private int stringH = 20;
	/** field length of an inst */
	private int lcnt;

	/*
	 * Constructor
	 */
	public InstBitDraw() {
		super();
	}

	/**
	 * Draw bit fields of selected instruction
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// setFieldnum must run first and every index must be filled by setData, or parsing a null
		// string fails.
		for (int i=0; i<lcnt; i++) {
			drawbit(g, instFmsb
						, instMsb[i]
						, instLsb[i]
						, instVal[i]);
		}
	}

	/**
	 * Draw bit fields of an instruction
	 */
	public void drawbit(Graphics g, String fmsb, String msb, String lsb, String val) {
		// pos is the cell offset from the first field's msb; bit is width minus one. E.g. fmsb 31,
		// msb 27, lsb 20 gives pos 4 and bit 7: 8 cells from x=52 to x=156.
		int    fm = (new Integer(fmsb)).intValue(),
			   ms = (new Integer(msb)).intValue(),
			   ls = (new Integer(lsb)).intValue(),
		       pos = fm - ms,
			   bit = ms - ls;
		int i;
		char str[];
		
		g.drawLine(pos*stringW, 0, pos*stringW, stringH);
		str = val.toCharArray();
		for (i=0; i<bit+1; i++) {
			g.fillRect(pos*stringW+stringW*i, stringH, stringW, 2);
			g.fillRect(pos*stringW+stringW*i, 0, stringW, 2);
			g.drawLine((pos+i+1)*stringW, stringH*4/5, (pos+i+1)*stringW, stringH);
			// Value chars beyond the field width are not drawn; a shorter value leaves cells
			// empty.
			if(i<str.length) {
				g.drawChars(str,i,1,pos*stringW+stringW*i+stringW*1/4,stringH*3/4);
			}
		}
		g.drawLine((pos+bit+1)*stringW, 0, (pos+bit+1)*stringW, stringH);
	}

	/**
	 * Set data to draw
	 */
	public void setData(String fmsb, String lsb, String val, int cnt){
		// The first field's msb becomes the reference that every field position is measured from.
		if (cnt==0) {
			instFmsb = fmsb;
		}	
		instMsb[cnt] = fmsb;
		instLsb[cnt] = lsb;
		instVal[cnt] = val;
	}
	
	/**
	 * Set infomatin of field length of an instruction
	 */
	public void setFieldnum(int num) {
		// Replaces all arrays, so data set before this call is dropped.
		instMsb = new String[num];
		instLsb = new String[num];
		instVal = new String[num];
		instFmsb = new String();
		lcnt = num;
	}

	/**
	 * Get the drawing size of an instruction
	 */
	public int getDrawsize() {
		/* fmsb of first instruction and lsb of last fields */
		return ((new Integer(instMsb[0])).intValue() - (new Integer(instLsb[lcnt-1])).intValue()) * stringW + 4; // 4 is margin for drawing
		
	}
}
