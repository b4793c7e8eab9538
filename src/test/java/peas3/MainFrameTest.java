package peas3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.JButton;

import org.junit.Before;
import org.junit.Test;

public class MainFrameTest {
    @Before
    public void setUp() {
        Gui.clear();
    }

    private static List<JButton> stepButtons(MainFrame mf) {
        List<JButton> bs = Gui.all(mf.getContentPane(), JButton.class);
        return bs;
    }

    @Test
    public void firstIncompleteStepIsTheOnlyOneEnabled() {
        MainFrame mf = Gui.start(null, false);
        List<JButton> bs = stepButtons(mf);
        assertEquals(12, bs.size());
        assertTrue(bs.get(0).isEnabled());
        for (int i = 1; i < bs.size(); i++)
            assertFalse(bs.get(i).getText(), bs.get(i).isEnabled());
        mf.dispose();
    }
}
