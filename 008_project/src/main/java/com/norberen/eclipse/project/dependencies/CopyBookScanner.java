/*
 * Builds the copy-book dependency graph of a project's COBOL sources inside its DependencyManager.
 * execute registers each project file that is a CobolSourceFile and hands it to parseFile.
 * parseFile takes copy book names either from those recorded at an earlier parse or from a fresh
 * CobolScanner pass over the file text. It resolves each name through CopyBookLocator against the
 * project file's directory, recurses into every resolved copy book, and stores the resolved list
 * as the file's dependencies. updateDependencies runs the same parse for a single file, and
 * progress goes to an Eclipse progress monitor and, when present, a dependencies console.
 */
package com.norberen.eclipse.project.dependencies;

import com.norberen.eclipse.core.CobolBuildConsole;
import com.norberen.eclipse.core.CorePlugin;
import com.norberen.eclipse.core.Messages;
import com.norberen.eclipse.core.Util;
import com.norberen.eclipse.project.AbstractFile;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.Project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 *  This is responsible for Scanning to find (recursively) all copy books as compile units
 */
public class CopyBookScanner {

    private Project _project;
    private DependencyManager _depMgr;
    private CopyBookLocator _locator;
    /**
     * The console is shared by all scanners and looked up once when the class loads; it can be
     * null, so every write below checks for that first.
     */
    private static CobolBuildConsole g_dependencyConsole = CorePlugin.getPlugin().getDependenciesConsole();

    private boolean _dependencyDisplay = false;

    /** full paths of the files currently being parsed on the recursion path */
    private HashSet _parsing = new HashSet();

    /**
     * Constructor - take the project reference
     */
    public CopyBookScanner(Project project, CopyBookLocator locator) {
        _project = project;
        // execute fetches the manager again, but updateDependencies relies on the value set here
        // or by the latest execute.
        _depMgr = project.getDependencyManager();
        _locator = locator;
        _dependencyDisplay = false;
    }

    /** recursively parse files */
    private void parseFile(SourceFile sf, String mainDirectory,
                           boolean forceSourceScan) {

        String path = sf.getFullPath(_depMgr);
        // The set holds only the paths on the current recursion path, so a copy book that includes
        // itself, directly or through others, is skipped instead of recursing forever. A copy book
        // reached from two separate branches is still parsed on each visit.
        if (!_parsing.add(path)) {
            return;
        }
        try {
            Iterator iterator = getCopyBookIterator(sf, forceSourceScan);

            ArrayList copyList = new ArrayList();
            while (iterator.hasNext()) {
                String nextCopyBookName = (String) iterator.next();
                // locate the actual copy book
                String fullCopyName = _locator.findCopyBook(nextCopyBookName, mainDirectory);
                if (fullCopyName != null) {
                    // copy book found - create a new dependency entry for that
                    SourceFile nextSource = _depMgr.addNew(fullCopyName, 0);
                    copyList.add(nextSource);
                    // The recursion is depth-first, so each copy book's own dependency list is
                    // stored before this file's list.
                    parseFile(nextSource, mainDirectory, forceSourceScan);
                }
            }

            SourceFile[] copyArray = new SourceFile[copyList.size()];
            copyArray = (SourceFile[]) copyList.toArray(copyArray);

            _depMgr.setDependencies(sf, copyArray);
        } finally {
            // Removing the path in finally keeps the set accurate even when scanning throws, so
            // later parses of the same file are not wrongly skipped.
            _parsing.remove(path);
        }

    }

    private Iterator getCopyBookIterator(SourceFile sf,
                                         boolean forceSourceScan) {
        Iterator iterator;
        // Recorded names are reused only when the last parse is strictly newer than the file. For
        // example, a parse time of 1000 and a modification time of 900 reuse them, while equal
        // times rescan. A missing file reports 0, so any positive parse time reuses the names.
        if (!forceSourceScan &&
                sf.getParseTimestamp() > getLastModified(sf.getFullPath(_depMgr))) {
            // use the existing dependency items
            iterator = _depMgr.getCopyFileNames(sf);
        } else {
            // scan the source file for dependency details
            CompileUnit cu = new CompileUnit(sf, _project);
            String targetFile = sf.getFullPath(_depMgr);

            CobolScanner scanner = new CobolScanner(targetFile, cu);

            ISimpleLineBuffer buffer = new LineScanner(getFileContents(targetFile));
            iterator = new ScannerCopyBookEnumerator(scanner, buffer);
        }
        return iterator;
    }

    private long getLastModified(String name) {
        File file = new File(name);

        long time;
        try {
            // File.lastModified gives 0 for a missing file, and the catch also turns a
            // SecurityException into 0.
            time = file.lastModified();
        } catch (Exception ex) {
            time = 0;
        }
        return time;
    }

    /**
     * Reads the whole file with one read call through FileReader, which uses the platform default
     * charset. Returns null when the path is not an existing regular file or reading throws an
     * IOException.
     */
    private String getFileContents(String targetFile) {
        // read the file in to a string
        String contents = null;
        File file = new File(targetFile);
        if (file.exists() && file.isFile()) {
            try {
                char[] chbuf = new char[(int) file.length()];
                BufferedReader reader = new BufferedReader(new FileReader(file));

                reader.read(chbuf);
                reader.close();
                contents = String.valueOf(chbuf);
            } catch (IOException ioex) {
                // Silent exception -  continue
            }
        }
        return contents;
    }


    /**
     *  Actually execute
     */

    public void execute(IProgressMonitor monitor, boolean forceSourceScan) {
        // The manager is fetched again on each run, and nothing is started, not even the monitor,
        // when the project has none.
        _depMgr = _project.getDependencyManager();
        if (_depMgr == null)
            return;
        // The locator is created lazily when the constructor received null.
        if (_locator == null)
            _locator = new CopyBookLocator(_project);


        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        // Copy book names are resolved relative to the directory that holds the project file.
        String mainDirectory = (new File(_project.getOsName())).getParent();
        AbstractFile projFile[] = _project.getFileArray();

        // The total equals the number of all project files, non-COBOL ones included, because every
        // loop pass calls worked(1).
        monitor.beginTask(Messages.Dependencies_Monitor_BeginTask, projFile.length);
        if (g_dependencyConsole != null) {
            String msg = MessageFormat.format(Messages.Dependencies_Console_Start_Updating,
                    Util.getTimeString(new GregorianCalendar()), _project.getWorkspaceProject().getName());
            g_dependencyConsole.println(msg, 0);
        }
        // Cancellation is checked before each file; a cancelled run still prints the end message,
        // dumps details and calls done.
        for (int i = 0; i < projFile.length && !monitor.isCanceled(); i++) {
            if (projFile[i] instanceof CobolSourceFile) {
                String fileName = projFile[i].getOsName();
                SourceFile sf = _depMgr.addNew(fileName, 1);
                monitor.subTask(fileName);
                parseFile(sf, mainDirectory, forceSourceScan);
            }
            monitor.worked(1);
        }
        displayDependencyDetails();
        if (g_dependencyConsole != null) {
            String msg = MessageFormat.format(Messages.Dependencies_Console_End_Updating,
                    Util.getTimeString(new GregorianCalendar()), _project.getWorkspaceProject().getName());
            g_dependencyConsole.println(msg, 0);
        }
        monitor.done();
    }

    private void displayDependencyDetails() {
        // When the flag is set, each COBOL source's included files are printed while distinct
        // included names are gathered in the map as both key and value. The reverse listing then
        // prints, for each of those names, the files that include it.
        if (_dependencyDisplay) {
            // special method - dumps dependency information about each file
            HashMap map = new HashMap();
            AbstractFile projFile[] = _project.getFileArray();
            for (int i = 0; i < projFile.length; i++) {

                if (projFile[i] instanceof CobolSourceFile) {

                    SourceFile sf = _depMgr.getSourceFile(projFile[i].getOsName());
                    if (sf != null) {

                        displayDependencies(sf, _depMgr, map);
                    } else {
                        System.out.println("No dependency information for " +
                                projFile[i].getOsName());
                    }
                }
            }
            // display reverse
            Iterator iterator = map.values().iterator();
            if (iterator.hasNext()) {
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    displayReferences(_depMgr.getSourceFile(name), _depMgr);
                }
            }
        }
    }

    /**
     * display cobol dependency
     */
    public void displayDependencies(SourceFile sf, DependencyManager depMgr,
                                    HashMap map) {
        // Included names come from the scanner's own _depMgr, while the heading path comes from
        // the depMgr argument. The map may be null, as updateDependencies passes, and then names
        // are only printed.
        if (g_dependencyConsole != null) {
            Iterator iterator = _depMgr.getCopyFileNames(sf);
            String name = depMgr.getFullPath(sf);

            g_dependencyConsole.println("\tFiles included by " + name,
                    0);

            if (iterator.hasNext()) {
                while (iterator.hasNext()) {
                    name = (String) iterator.next();
                    g_dependencyConsole.println("\t\t" + name,
                            0);

                    if (map != null) {
                        map.put(name, name);
                    }
                }
            } else {
                g_dependencyConsole.println("\t\t<no dependencies>",
                        0);
            }
        }


    }

    public void displayReferences(SourceFile sf, DependencyManager depMgr) {

        if (g_dependencyConsole != null) {

            g_dependencyConsole.println("\tFiles including " +
                    depMgr.getFullPath(sf),
                    0);

            Iterator iterator = _depMgr.getCopyingFileNames(sf);
            while (iterator.hasNext()) {
                g_dependencyConsole.println("\t\t" +
                        (String) iterator.next(),
                        0);
            }
        }
    }

    /* Public method to update the dependencies of a single file
    */
    public SourceFile updateDependencies(String fileName,
                                         boolean forceSourceScan) {

        // Unlike execute, this does not fetch the manager again; it reuses an existing entry for
        // the file before adding a new one.
        String mainDirectory = (new File(_project.getOsName())).getParent();
        SourceFile sf = _depMgr.getSourceFile(fileName);
        if (sf == null) {
            sf = _depMgr.addNew(fileName, 1);
        }
        parseFile(sf, mainDirectory, forceSourceScan);

        if (_dependencyDisplay) {
            displayDependencies(sf, _depMgr, null);
        }
        return sf;
    }


}
