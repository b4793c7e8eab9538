package peas3;

/**
 * Start of the program:
 * java peas3.app [-sys folder] [-log file] [-debug] [-dump] [-fhm] preference [design]
 * -sys names the folder holding share/icons (default: the current folder), -log a file that
 * gets one line per step opened and closed, -debug enables every step button, -dump writes the
 * parsed preference and design next to them (.log), -fhm traces the model-server traffic.
 */
public class app {
    public static boolean dumpMode = false;
    public static boolean fhmMode = false;

    public static void main(String[] args) {
        String sysPath = ".", log = null, pref = null, design = null;
        boolean debug = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-sys") && i + 1 < args.length)
                sysPath = args[++i];
            else if (args[i].equals("-log") && i + 1 < args.length)
                log = args[++i];
            else if (args[i].equals("-debug"))
                debug = true;
            else if (args[i].equals("-dump"))
                dumpMode = true;
            else if (args[i].equals("-fhm"))
                fhmMode = true;
            else if (pref == null)
                pref = args[i];
            else
                design = args[i];
        }
        MainFrame mf = new MainFrame(sysPath, log, debug);
        mf.init(pref, design);
        mf.setVisible(true);
    }
}
