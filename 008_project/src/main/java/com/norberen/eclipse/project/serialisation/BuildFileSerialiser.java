/*
 * Writes a COBOL project out as an Ant build file. serialise opens an XmlWriter and calls a fixed
 * sequence of private generators, each of which appends one section under a single project
 * element. Earlier sections define typedef'd lists by id: directives, default source files,
 * copybook locations, object files and additional link files. Later per-configuration targets
 * refer to those lists by refid, so the id strings built in separate methods must agree. Three
 * instance flags carry results forward between steps, so one instance must not serialise two
 * projects at the same time.
 */
package com.norberen.eclipse.project.serialisation;

import com.norberen.eclipse.core.MfCoreException;
import com.norberen.eclipse.core.XmlWriter;
import com.norberen.eclipse.project.AbstractFile;
import com.norberen.eclipse.project.AbstractOption;
import com.norberen.eclipse.project.CobolFileConfiguration;
import com.norberen.eclipse.project.CobolSettings;
import com.norberen.eclipse.project.CobolSourceFile;
import com.norberen.eclipse.project.ILinkSettings;
import com.norberen.eclipse.project.LinkSettingsFile;
import com.norberen.eclipse.project.PathDef;
import com.norberen.eclipse.project.PathGroup;
import com.norberen.eclipse.project.PathSubGroup;
import com.norberen.eclipse.project.Project;
import com.norberen.eclipse.project.ProjectSettingsConfiguration;
import com.norberen.eclipse.project.UnixLinkSettings;
import com.norberen.eclipse.project.WinLinkSettings;

import java.io.File;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Class for serialising a COBOL project to an Ant build file
 * 
 * <p>
 * Must only be handled by one thread at a time
 * 
 *
 */
public class BuildFileSerialiser implements IProjectSerialiser {

  // File name for the build file
  public static final String DEFAULT_NAME = ".cobolBuild";

  // General
  public static final String ELEMENT_NAME_PROJECT = "project";
  /**
   * Task names bound by the taskdef elements in generateFixedInstructions to the CLASSNAME_TASK_*
   * classes; the cobollink task is declared only when some configuration has link settings.
   */
  public static final String TASK_NAME_COBOL = "cobol";
  public static final String TASK_NAME_COBOLLINK = "cobollink";
  public static final String TASK_NAME_ECHO = "echo";

  /**
   * Names given to the custom list types in the typedef elements; directive lists are later
   * written with ELEMENT_NAME_MFDIRLIST, which has to keep the same value as TYPE_NAME_MFDIRLIST
   * for Ant to recognise them.
   */
  public static final String TYPE_NAME_MFFILELIST = "mffilelist";
  public static final String TYPE_NAME_MFDIRLIST = "mfdirlist";

  public static final String ELEMENT_NAME_ANTCALL = "antcall";
  public static final String ELEMENT_NAME_TARGET = "target";
  public static final String ELEMENT_NAME_COBOL = "cobol";
  public static final String ELEMENT_NAME_DELETE = "delete";
  public static final String ELEMENT_NAME_COBOLLINK = "cobollink";
  public static final String ELEMENT_NAME_DIRECTIVE = "directive";
  public static final String ELEMENT_NAME_FILE = "file";
  public static final String ELEMENT_NAME_MFDIRLIST = "mfdirlist";
  public static final String ELEMENT_NAME_MFFILELIST = "mffilelist";
  public static final String ELEMENT_NAME_PATH = "path";
  public static final String ELEMENT_NAME_PROPERTY = "property";
  public static final String ELEMENT_NAME_CONDITION = "condition";
  public static final String ELEMENT_NAME_OS = "os";
  public static final String ELEMENT_NAME_TASKDEF = "taskdef";
  public static final String ELEMENT_NAME_TYPEDEF = "typedef";

  /**
   * Attribute names written verbatim into the XML; some, such as forceCompile, is64bit and
   * sharedRts, go on the custom cobol and cobollink tasks, the rest on standard Ant elements such
   * as property, antcall, condition and delete.
   */
  public static final String ATTR_NAME_BASEDIR = "basedir";
  public static final String ATTR_NAME_CLASSNAME = "classname";
  public static final String ATTR_NAME_DEBUG = "debug";
  public static final String ATTR_NAME_DESTDIR = "destdir";
  public static final String ATTR_NAME_DESTFILE = "destfile";
  public static final String ATTR_NAME_DESTTYPE = "desttype";
  public static final String ATTR_NAME_DIR = "dir";
  public static final String ATTR_NAME_DEFAULT = "default";
  public static final String ATTR_NAME_DEPENDS = "depends";
  public static final String ATTR_NAME_ERROR_UNDEFINED_SYMS = "errorUndefinedSyms";
  public static final String ATTR_NAME_DYNAMIC_RTS = "dynamicRts";
  public static final String ATTR_NAME_ENTRYPOINT = "entrypoint";
  public static final String ATTR_NAME_FAMILY = "family";
  public static final String ATTR_NAME_FORCE_COMPILE = "forceCompile";
  public static final String ATTR_NAME_INCLUDE_CPP = "includeCPP";
  public static final String ATTR_NAME_IF = "if";
  public static final String ATTR_NAME_INHERITALL = "inheritAll";
  public static final String ATTR_NAME_IS64BIT = "is64bit";
  public static final String ATTR_NAME_LINK_COMMAND = "linkCommand";
  public static final String ATTR_NAME_MESSAGE = "message";
  public static final String ATTR_NAME_NAME = "name";
  public static final String ATTR_NAME_PROPERTY = "property";
  public static final String ATTR_NAME_REFID = "refid";
  public static final String ATTR_NAME_SRCDIR = "srcdir";
  public static final String ATTR_NAME_SHARED_RTS = "sharedRts";
  public static final String ATTR_NAME_SRCFILE = "srcfile";
  public static final String ATTR_NAME_STATIC_RTS = "staticRts";
  public static final String ATTR_NAME_TARGET = "target";
  public static final String ATTR_NAME_THREADED_RTS = "threadedRts";
  public static final String ATTR_NAME_TYPE = "type";
  public static final String ATTR_NAME_VALUE = "value";
  public static final String ATTR_NAME_VERBOSE = "verbose";
  public static final String ATTR_NAME_ENVIRONMENT = "environment";
  public static final String ATTR_NAME_ID = "id";
  public static final String ATTR_NAME_APPTYPE = "apptype";

  /**
   * Classes named in taskdef and typedef; the generated build file can only run where Ant can load
   * them.
   */
  public static final String CLASSNAME_TASK_COBOL = "com.norberen.ant.TaskCobol";
  public static final String CLASSNAME_TASK_COBOLLINK = "com.norberen.ant.TaskCobolLink";
  public static final String CLASSNAME_TYPE_MFFILELIST = "com.norberen.ant.TypeFileList";
  public static final String CLASSNAME_TYPE_MFDIRLIST = "com.norberen.ant.TypeDirectiveList";

  /**
   * Ids under which the shared lists are defined once with id and referenced from the cobol and
   * cobollink tasks with refid.
   */
  public static final String ID_NAME_COBOL_COPYBOOK_LOCATIONS = "cobol.copybook.locations";
  public static final String ID_NAME_COBOL_DEFAULT_DIRS = "cobol.default.directives";
  public static final String ID_NAME_COBOL_DEFAULT_SOURCE_FILES = "cobol.default.source.files";
  public static final String ID_NAME_COBOL_DEFAULT_OBJECT_FILES = "cobol.default.object.files";

  public static final String ATTR_VALUE_TRUE = "true";
  public static final String ATTR_VALUE_FALSE = "false";
  public static final String ATTR_VALUE_WINDOWS = "windows";
  public static final String ATTR_VALUE_UNIX = "unix";
  public static final String ATTR_VALUE_CBLPROJ_PATH = "cblproj_path";
  /**
   * Values of the form ${...} are left unresolved here; Ant substitutes them at build time from
   * basedir and the properties set by init and the os.init targets.
   */
  public static final String ATTR_VALUE_DOLLAR_FORCE_COMPILE = "${forceCompile}";
  public static final String ATTR_VALUE_FILE_TYPE_SRCFILE = "srcfile";
  public static final String ATTR_VALUE_FILE_TYPE_CPYFILE = "cpyfile";
  public static final String ATTR_VALUE_FILE_TYPE_OBJFILE = "objfile";
  public static final String ATTR_VALUE_FILE_TYPE_LINKFILE = "linkfile";
  public static final String ATTR_VALUE_ENV = "env";
  public static final String ATTR_VALUE_DOLLAR_CFG = "${cfg}";
  public static final String ATTR_VALUE_DOT_O = ".o";
  public static final String ATTR_VALUE_DOLLAR_BASEDIR = "${basedir}";
  public static final String ATTR_VALUE_DOLLAR_CFG_DOT_BIN = "${cfg}.bin";
  public static final String ATTR_VALUE_DOT_OBJ = ".obj";
  public static final String ATTR_VALUE_DOLLAR_CFGTARGET = "${cfgtarget}";
  public static final String ATTR_VALUE_CFG_DOT_DOLLAR_CFG = "cfg.${cfg}";
  public static final String ATTR_VALUE_CFGTARGET = "cfgtarget";
  public static final String ATTR_VALUE_CFG = "cfg";
  public static final String ATTR_VALUE_DOT_SO = ".so";
  public static final String ATTR_VALUE_DOT_DLL = ".dll";
  public static final String ATTR_VALUE_DOT_EXE = ".exe";
  public static final String ATTR_VALUE_OBJEXT = "objext";
  public static final String ATTR_VALUE_DLLEXT = "dllext";
  public static final String ATTR_VALUE_EXEEXT = "exeext";
  /**
   * Target names used by generateOsInit; objext, dllext and exeext are the properties those
   * targets set per platform.
   */
  public static final String ATTR_VALUE_OS_INIT = "os.init";
  public static final String ATTR_VALUE_OS_INIT_WINDOWS = "os.init.windows";
  public static final String ATTR_VALUE_OS_INIT_UNIX = "os.init.unix";
  public static final String ATTR_VALUE_COPYBOOK = "copybook";
  public static final String ATTR_VALUE_GUI = "gui";
  public static final String ATTR_VALUE_PROJ_ROOT = "proj.root";
  public static final String ATTR_VALUE_CLEAN_CFGTARGET = "clean.${cfgtarget}";

  public static final String TARGET_NAME_INIT = "init";
  public static final String TARGET_NAME_BUILD = "build";
  public static final String TARGET_NAME_CLEAN = "clean";
  /**
   * Resolves to os.init,os.init.windows,os.init.unix and becomes init's depends list when linking
   * is on; Ant runs them in that order, so os.init sets the windows or unix property before the
   * two conditional targets test it with if.
   */
  public static final String TARGET_NAME_OS_TARGETS = ATTR_VALUE_OS_INIT + ","
      + ATTR_VALUE_OS_INIT_WINDOWS + "," + ATTR_VALUE_OS_INIT_UNIX;

  /**
   * Replaced by each serialise call; every generator writes through it, so none of them can be
   * called before serialise has opened it.
   */
  private XmlWriter _xmlWriter;

  /**
   * Build file path; null means DEFAULT_NAME, which getFile fills in on first use.
   */
  private String _fileName;

  /**
   * Set by generateDefaultCobolSourceFiles when some compilable file has neither its own settings
   * nor configurations; generateConfigurationTargets then adds a cobol task over the shared
   * default source list to every configuration target.
   */
  private boolean _gotDefaultFile = false;
  /**
   * Set by generateCopybookLocations once an enabled copybook path is written; compile tasks add a
   * refid to the copybook list only when it is true, because otherwise that list is never defined.
   */
  private boolean _gotCopyLocations = false;
  /**
   * Set by getProjectCharacteristics when any configuration has link settings. It gates the
   * cobollink taskdef, the OS initialisation targets, the object and additional link file lists,
   * and the link tasks.
   */
  private boolean _hasLinking = false;


  /**
   * Constructor
   * 
   */
  public BuildFileSerialiser() {
  }


  /**
   * Constructor: with build file name
   * 
   * @param fileName
   */
  public BuildFileSerialiser(String fileName) {
    // A null name is accepted and falls back to DEFAULT_NAME in getFile.
    _fileName = fileName;
  }


  /**
   * Writes instructions to generate additional link files
   * 
   * @throws MfCoreException
   */
  private void generateAdditionalLinkFiles(Project cobolProject) throws MfCoreException {
    // Defines one link-file list for each configuration whose link settings hold at least one
    // file. The boxed heading is written only before the first such list, and nothing at all is
    // written when no configuration qualifies.
    if (_hasLinking == false) {
      return;
    }
    LinkSettingsFile[] additionalFiles;
    ILinkSettings linkSettings;
    ProjectSettingsConfiguration configuration;
    boolean gotAdditionalFiles;
    Iterator iterator;

    gotAdditionalFiles = false;
    iterator = cobolProject.getConfigurationIterator();
    while (iterator.hasNext()) {
      configuration = (ProjectSettingsConfiguration) iterator.next();
      linkSettings = configuration.getLinkSettings();
      // Configurations without link settings get no list, and generateLinkInstructions writes no
      // link task for them either.
      if (linkSettings == null) {
        continue;
      }
      additionalFiles = linkSettings.getFileArray();
      // An empty array produces no list; generateLinkInstructions also leaves out the refid when
      // the array is empty, so definition and reference stay in step.
      if (additionalFiles.length == 0) {
        continue;
      }
      if (gotAdditionalFiles == false) {
        generateBoxedComment("Additional link files");
        gotAdditionalFiles = true;
      }

      String configDesc = configuration.getConfigDesc();
      String configName = getConfigName(configDesc);
      generateUnboxedComment(configName);
      _xmlWriter.rawWrite(null);
      _xmlWriter.startElement(TYPE_NAME_MFFILELIST);
      // The id is cobol.<configName>.additional.link.files, for example
      // cobol.cfg.Release.additional.link.files when getConfigName returns cfg.Release.
      // generateLinkInstructions rebuilds the same string for its refid, so a change here must
      // also be made there.
      StringBuffer sb = new StringBuffer();
      sb.append("cobol");
      sb.append('.');
      sb.append(configName);
      sb.append(".");
      sb.append("additional");
      sb.append(".");
      sb.append("link");
      sb.append('.');
      sb.append("files");
      _xmlWriter.elementAttr(ATTR_NAME_ID, sb.toString());
      _xmlWriter.elementAttr(ATTR_NAME_TYPE, ATTR_VALUE_FILE_TYPE_LINKFILE);
      for (int i = 0; i < additionalFiles.length; i++) {
        _xmlWriter.startElement(ELEMENT_NAME_FILE);
        _xmlWriter.elementAttr(ATTR_NAME_NAME, additionalFiles[i].getName());
        _xmlWriter.endElement(ELEMENT_NAME_FILE);
      }
      _xmlWriter.endElement(TYPE_NAME_MFFILELIST);
    }
    // Trailing separator written only when at least one list was output.
    if (gotAdditionalFiles == true) {
      _xmlWriter.rawWrite(null);
    }
  }


  /**
   * Generate boxed comment
   * 
   * @param comment
   * @throws MfCoreException
   */
  private void generateBoxedComment(String comment) throws MfCoreException {
    StringBuffer sb;
    String boxTop;
    int startPos;

    // Builds three lines of equal width: a border of stars, the text line, then the border again.
    // For comment Object files (12 characters), the border is <!-- ** followed by 12 stars and **
    // -->. The text line becomes <!-- * Object files * -->, which has exactly the border's length.
    sb = new StringBuffer();
    sb.append("<!-- **");
    // startPos is 7, the index just after <!-- **, where the comment text starts.
    startPos = sb.length();
    for (int i = 0; i < comment.length(); i++) {
      sb.append('*');
    }
    sb.append("** -->");
    boxTop = sb.toString();
    _xmlWriter.rawWrite(boxTop);

    // Each replace swaps a span for one of equal length: the star before the text becomes a space,
    // the stars become the text, and the first trailing star becomes a space. Offsets from
    // startPos therefore stay valid across all three calls.
    sb.replace(startPos - 1, startPos, " ");
    sb.replace(startPos, startPos + comment.length(), comment);
    sb.replace(startPos + comment.length(), startPos + comment.length() + 1, " ");
    _xmlWriter.rawWrite(sb.toString());

    _xmlWriter.rawWrite(boxTop);
    _xmlWriter.rawWrite(null);
  }


  /**
   * Generate copybook locations
   * 
   * @param project
   * @throws MfCoreException
   */
  private void generateCopybookLocations(Project project) throws MfCoreException {
    PathSubGroup pathSubGroup;
    PathDef pathDef;
    PathGroup pathGroup;
    StringBuffer sb;
    int chPos;
    String path;
    String path2;
    Iterator iterator;
    Iterator dependencyIterator;
    Iterator pathDefIterator;
    Status msgStatus;

    // Walks enabled path groups, then their copybook sub-groups, then their enabled path
    // definitions, writing one path element per definition into a single list with id
    // cobol.copybook.locations. The heading and the list's opening tag are written lazily at the
    // first definition, so a project without an enabled copybook path writes nothing and leaves
    // _gotCopyLocations false.
    sb = new StringBuffer();
    iterator = project.getPathGroupIterator();
    while (iterator.hasNext()) {
      pathGroup = (PathGroup) iterator.next();
      if (pathGroup.isEnabled() == false) {
        continue;
      }
      dependencyIterator = pathGroup.getDependencySubGroupIterator();
      while (dependencyIterator.hasNext()) {
        pathSubGroup = (PathSubGroup) dependencyIterator.next();
        // Only copybook sub-groups
        if (pathSubGroup.getType() != 1) {
          continue;
        }
        pathDefIterator = pathSubGroup.getPathDefIterator();
        while (pathDefIterator.hasNext()) {
          pathDef = (PathDef) pathDefIterator.next();
          if (pathDef.isEnabled() == false) {
            continue;
          }
          if (_gotCopyLocations == false) {
            generateBoxedComment("COBOL copybook locations");
            _xmlWriter.startElement(TYPE_NAME_MFFILELIST);
            _xmlWriter.elementAttr(ATTR_NAME_ID, ID_NAME_COBOL_COPYBOOK_LOCATIONS);
            _gotCopyLocations = true;
          }
          switch (pathDef.getType()) {
            case 1:
              // Path relative to the project root
              sb.setLength(0);
              sb.append(pathDef.getName());
              Project.normalisePath(sb);
              path2 = sb.toString();
              chPos = sb.indexOf("/");
              // chPos > 0 rules out both the no-slash case (-1), where the whole name is the
              // leading segment, and a leading slash (0), where nothing is cut.
              if (chPos > 0) {
                sb.setLength(chPos);
              }
              path = sb.toString();
              // The leading segment must equal PathDef.MFPATH_NAMES[0]. Any other root stops
              // serialise with an MfCoreException carrying an ERROR status for plug-in id
              // com.norberen.eclipse.core.
              if (path.compareTo(PathDef.MFPATH_NAMES[0]) != 0) {
                msgStatus =
                    new Status(IStatus.ERROR, "com.norberen.eclipse.core", 11, "", null);
                throw new MfCoreException(msgStatus);
              }
              // Replaces the leading segment with ${cblproj_path}, which init sets to ${basedir}.
              // In the example above, ab/cpy becomes ${cblproj_path}/cpy, while a name without a
              // slash becomes just ${cblproj_path}.
              sb.setLength(0);
              sb.append('$');
              sb.append('{');
              sb.append(ATTR_VALUE_CBLPROJ_PATH);
              sb.append('}');
              if (chPos > 0) {
                sb.append(path2.substring(chPos));
              }
              path = sb.toString();
              break;
            case 2:
              // Environment variable path
              sb.setLength(0);
              sb.append('$');
              sb.append(pathDef.getName());
              Project.normalisePath(sb);
              path = sb.toString();
              break;
            // Any other type is written exactly as stored, without normalisation.
            default:
              path = pathDef.getName();
              break;
          }
          _xmlWriter.startElement(ELEMENT_NAME_PATH);
          _xmlWriter.elementAttr(ATTR_NAME_TYPE, ATTR_VALUE_COPYBOOK);
          _xmlWriter.elementAttr(ATTR_NAME_NAME, path);
          _xmlWriter.endElement(ELEMENT_NAME_PATH);
        }
      }
    }
    // Closes the list only if it was opened above.
    if (_gotCopyLocations == true) {
      _xmlWriter.endElement(TYPE_NAME_MFFILELIST);
      _xmlWriter.rawWrite(null);
    }
  }


  /**
   * Generate COBOL compiler directives
   * 
   * @param project
   * @throws MfCoreException
   */
  private void generateCobolDirectives(Project project) throws MfCoreException {
    // The heading is written unconditionally, before either kind of directive list.
    generateBoxedComment("COBOL compiler directives");
    generateDefaultCobolDirectives(project);
  }


  /**
   * Generate a COBOL source file compile task
   * 
   * @param config
   * @param cobolSourceFile
   * @param cobolSettings
   * @param destDir
   * @throws MfCoreException
   */
  private void generateCobolSourceFileCompile(ProjectSettingsConfiguration config,
      CobolSourceFile cobolSourceFile, CobolSettings cobolSettings, String destDir)
      throws MfCoreException {
    String configDesc;
    String configName;
    int destType;

    // Writes one cobol task that compiles a single file with the given settings into
    // ${basedir}/destDir. Directive lists are nested in a fixed order: project defaults by refid,
    // configuration directives by refid, then the file's own directives inline, with debug taken
    // from the file's settings.
    configDesc = config.getConfigDesc();
    configName = getConfigName(configDesc);
    destType = cobolSettings.getTargetType();

    _xmlWriter.startElement(ELEMENT_NAME_COBOL);
    _xmlWriter.elementAttr(ATTR_NAME_SRCFILE, cobolSourceFile.getFullNameString());
    _xmlWriter.elementAttr(ATTR_NAME_SRCDIR, ATTR_VALUE_DOLLAR_BASEDIR);
    // The target type is used as an index into Project.TARGET_TYPE_NAMES, so it must lie within
    // that array.
    _xmlWriter.elementAttr(ATTR_NAME_DESTTYPE, Project.TARGET_TYPE_NAMES[destType]);
    StringBuffer sb = new StringBuffer();
    sb.append("${basedir}");
    sb.append('/');
    sb.append(destDir);
    // For destDir bin the destination becomes ${basedir}/bin, which Ant resolves at build time.
    _xmlWriter.elementAttr(ATTR_NAME_DESTDIR, sb.toString());
    // forceCompile is passed as ${forceCompile}, the property that init sets to true.
    _xmlWriter.elementAttr(ATTR_NAME_FORCE_COMPILE, ATTR_VALUE_DOLLAR_FORCE_COMPILE);
    _xmlWriter.elementAttr(ATTR_NAME_IS64BIT, config.is64bit() ? ATTR_VALUE_TRUE : ATTR_VALUE_FALSE);
    if (cobolSettings.isVerbose() == true) {
      _xmlWriter.elementAttr(ATTR_NAME_VERBOSE, ATTR_VALUE_TRUE);
    }

    // The copybook list is referenced only when generateCopybookLocations defined it, because a
    // refid to an undefined id fails when Ant runs the task.
    if (_gotCopyLocations == true) {
      _xmlWriter.startElement(TYPE_NAME_MFFILELIST);
      _xmlWriter.elementAttr(ATTR_NAME_REFID, ID_NAME_COBOL_COPYBOOK_LOCATIONS);
      _xmlWriter.endElement(TYPE_NAME_MFFILELIST);
    }
    _xmlWriter.startElement(ELEMENT_NAME_MFDIRLIST);
    _xmlWriter.elementAttr(ATTR_NAME_REFID, ID_NAME_COBOL_DEFAULT_DIRS);
    _xmlWriter.endElement(ELEMENT_NAME_MFDIRLIST);
    // cobol.<configName>.directives is the id that generateDefaultCobolDirectives defines for
    // every configuration.
    _xmlWriter.startElement(ELEMENT_NAME_MFDIRLIST);
    sb.setLength(0);
    sb.append("cobol");
    sb.append('.');
    sb.append(configName);
    sb.append('.');
    sb.append("directives");
    _xmlWriter.elementAttr(ATTR_NAME_REFID, sb.toString());
    _xmlWriter.endElement(ELEMENT_NAME_MFDIRLIST);
    _xmlWriter.startElement(ELEMENT_NAME_MFDIRLIST);
    _xmlWriter.elementAttr(ATTR_NAME_DEBUG, cobolSettings.isDebug() ? ATTR_VALUE_TRUE
        : ATTR_VALUE_FALSE);
    generateDirectives(cobolSettings.getCompilerOptionIterator());
    _xmlWriter.endElement(ELEMENT_NAME_MFDIRLIST);
    _xmlWriter.endElement(ELEMENT_NAME_COBOL);
  }


  /**
   * Generate COBOL source files
   * 
   * @param project
   * @throws MfCoreException
   */
  private void generateCobolSourceFiles(Project project) throws MfCoreException {
    // The heading is written even when no default file list follows it.
    generateBoxedComment("COBOL source files");
    generateDefaultCobolSourceFiles(project);
  }


  /**
   * Generate configuration targets
   * 
   * @param project
   * @throws MfCoreException
   */
  private void generateConfigurationTargets(Project project) throws MfCoreException {
    AbstractFile file;
    CobolFileConfiguration fileConfiguration;
    CobolSettings cobolSettings;
    CobolSourceFile cobolSourceFile;
    ProjectSettingsConfiguration configuration;
    String configName;
    String destDir;
    boolean gotCobolTarget;
    boolean is64bit;
    int destType;
    int projDestType;
    Iterator fileConfigIterator;
    Iterator iterator;
    Iterator fileIterator;
    String configDesc;
    StringBuffer sb;

    // For each configuration, writes a build target named by getConfigName and a clean.<name>
    // target, both depending on init. The build target holds a cobol task over the default source
    // list when _gotDefaultFile is set, plus one cobol task per file that has its own or
    // per-configuration settings. If anything was compiled and the configuration links, a
    // cobollink task follows; with nothing to compile, the target echoes a message instead.
    gotCobolTarget = false;

    generateBoxedComment("Configuration targets");
    iterator = project.getConfigurationIterator();
    cobolSettings = project.getCobolSettings();
    // The project-level target type is the fallback for configurations without their own COBOL
    // settings; when the project has no settings either, index 0 is used.
    projDestType = (cobolSettings != null ? cobolSettings.getTargetType() : 0);
    while (iterator.hasNext()) {
      configuration = (ProjectSettingsConfiguration) iterator.next();
      configDesc = configuration.getConfigDesc();
      configName = getConfigName(configDesc);
      // Reset for each configuration, so separator placement and the echo fallback depend only on
      // what this configuration compiles.
      gotCobolTarget = false;
      cobolSettings = configuration.getCobolSettings();
      destType = (cobolSettings != null ? cobolSettings.getTargetType() : projDestType);
      // The same fixed directory receives compile and link output and is what the clean target
      // deletes.
      destDir = Project.fixName(configuration.getTargetDir());
      is64bit = configuration.is64bit();

      generateUnboxedComment(configName);
      _xmlWriter.rawWrite(null);
      _xmlWriter.startElement(ELEMENT_NAME_TARGET);
      _xmlWriter.elementAttr(ATTR_NAME_NAME, configName);
      _xmlWriter.elementAttr(ATTR_NAME_DEPENDS, TARGET_NAME_INIT);

      // Files without any settings are compiled together through the shared default source list.
      // That task takes its target type from the configuration or project and its verbose flag
      // from the configuration settings. It gets directives only through the default and
      // per-configuration list refids.
      if (_gotDefaultFile == true) {
        gotCobolTarget = true;
        _xmlWriter.startElement(ELEMENT_NAME_COBOL);
        _xmlWriter.elementAttr(ATTR_NAME_DESTTYPE, Project.TARGET_TYPE_NAMES[destType]);
        sb = new StringBuffer();
        sb.append("${basedir}");
        sb.append('/');
        sb.append(destDir);
        _xmlWriter.elementAttr(ATTR_NAME_DESTDIR, sb.toString());
        _xmlWriter.elementAttr(ATTR_NAME_FORCE_COMPILE, ATTR_VALUE_DOLLAR_FORCE_COMPILE);
        _xmlWriter.elementAttr(ATTR_NAME_IS64BIT, is64bit ? ATTR_VALUE_TRUE : ATTR_VALUE_FALSE);
        if (cobolSettings != null) {
          if (cobolSettings.isVerbose() == true) {
            _xmlWriter.elementAttr(ATTR_NAME_VERBOSE, ATTR_VALUE_TRUE);
          }
        }
        if (_gotCopyLocations == true) {
          _xmlWriter.startElement(TYPE_NAME_MFFILELIST);
          _xmlWriter.elementAttr(ATTR_NAME_REFID, ID_NAME_COBOL_COPYBOOK_LOCATIONS);
          _xmlWriter.endElement(TYPE_NAME_MFFILELIST);
        }
        _xmlWriter.startElement(ELEMENT_NAME_MFDIRLIST);
        _xmlWriter.elementAttr(ATTR_NAME_REFID, ID_NAME_COBOL_DEFAULT_DIRS);
        _xmlWriter.endElement(ELEMENT_NAME_MFDIRLIST);
        _xmlWriter.startElement(ELEMENT_NAME_MFDIRLIST);
        sb = new StringBuffer();
        sb.append("cobol");
        sb.append('.');
        sb.append(configName);
        sb.append('.');
        sb.append("directives");
        _xmlWriter.elementAttr(ATTR_NAME_REFID, sb.toString());
        _xmlWriter.endElement(ELEMENT_NAME_MFDIRLIST);
        _xmlWriter.startElement(TYPE_NAME_MFFILELIST);
        _xmlWriter.elementAttr(ATTR_NAME_REFID, ID_NAME_COBOL_DEFAULT_SOURCE_FILES);
        _xmlWriter.endElement(TYPE_NAME_MFFILELIST);
        _xmlWriter.endElement(ELEMENT_NAME_COBOL);
      }

      fileIterator = project.getFileIterator();
      while (fileIterator.hasNext()) {
        file = (AbstractFile) fileIterator.next();
        if (file instanceof CobolSourceFile == false) {
          continue;
        }
        cobolSourceFile = (CobolSourceFile) file;
        if (cobolSourceFile.ifCanBeCompiled() == false) {
          continue;
        }
        // A file's own settings put it into every configuration's target. Without them, the file
        // is compiled only in the configuration whose description matches one of its file
        // configurations.
        cobolSettings = cobolSourceFile.getCobolSettings();
        if (cobolSettings != null) {
          // The first task in a target is written without a preceding separator; each later task
          // gets one.
          if (gotCobolTarget == true) {
            _xmlWriter.rawWrite(null);
          } else {
            gotCobolTarget = true;
          }
          generateCobolSourceFileCompile(configuration, cobolSourceFile, cobolSettings, destDir);
        } else {
          // Files with neither their own settings nor configurations were already covered by the
          // default list above.
          if (cobolSourceFile.hasConfigurations() == false) {
            continue;
          }
          fileConfigIterator = cobolSourceFile.getConfigurationIterator();
          while (fileConfigIterator.hasNext()) {
            fileConfiguration = (CobolFileConfiguration) fileConfigIterator.next();
            // Descriptions must match exactly, as compareTo compares case-sensitively.
            if (fileConfiguration.getConfigDesc().compareTo(configDesc) != 0) {
              continue;
            }
            cobolSettings = fileConfiguration.getCobolSettings();
            if (cobolSettings != null) {
              if (gotCobolTarget == true) {
                _xmlWriter.rawWrite(null);
              } else {
                gotCobolTarget = true;
              }
              generateCobolSourceFileCompile(configuration, cobolSourceFile, cobolSettings, destDir);
            }
            // Stops at the first matching description even when its settings are null, so a later
            // entry with the same description is never consulted.
            break;
          }
        }
      }
      // Linking follows only when at least one cobol task was written; a configuration with link
      // settings but nothing to compile gets only the echo.
      if (gotCobolTarget == true) {
        if (configuration.getLinkSettings() != null) {
          _xmlWriter.rawWrite(null);
          generateLinkInstructions(configuration, destDir);
        }
      } else {
        _xmlWriter.startElement(TASK_NAME_ECHO);
        _xmlWriter.elementAttr(ATTR_NAME_MESSAGE, "No files to compile");
        _xmlWriter.endElement(TASK_NAME_ECHO);
      }
      _xmlWriter.endElement(ELEMENT_NAME_TARGET);
      _xmlWriter.rawWrite(null);

      // The clean target is named clean.<configName>, which is what the clean.${cfgtarget} antcall
      // in generateGeneralTargets looks up when cfgtarget equals this configuration's name.
      _xmlWriter.startElement(ELEMENT_NAME_TARGET);
      sb = new StringBuffer();
      sb.append("clean");
      sb.append('.');
      sb.append(configName);
      _xmlWriter.elementAttr(ATTR_NAME_NAME, sb.toString());
      _xmlWriter.elementAttr(ATTR_NAME_DEPENDS, TARGET_NAME_INIT);
      _xmlWriter.startElement(ELEMENT_NAME_DELETE);
      sb = new StringBuffer();
      sb.append("${basedir}");
      sb.append('/');
      sb.append(destDir);
      _xmlWriter.elementAttr(ATTR_NAME_DIR, sb.toString());
      _xmlWriter.endElement(ELEMENT_NAME_DELETE);
      _xmlWriter.endElement(ELEMENT_NAME_TARGET);
      _xmlWriter.rawWrite(null);

    }
  }


  /**
   * Generate default COBOL compiler directives
   * 
   * @param project
   * @throws MfCoreException
   */
  private void generateDefaultCobolDirectives(Project project) throws MfCoreException {
    Iterator iterator;
    ProjectSettingsConfiguration configuration;
    CobolSettings cobolSettings;
    String configName;

    // Project-level directives go into cobol.default.directives only when the project has COBOL
    // settings. Every configuration then gets its own cobol.<configName>.directives list.
    cobolSettings = project.getCobolSettings();
    if (cobolSettings != null) {
      generateUnboxedComment("Default");
      _xmlWriter.rawWrite(null);
      _xmlWriter.startElement(ELEMENT_NAME_MFDIRLIST);
      _xmlWriter.elementAttr(ATTR_NAME_ID, ID_NAME_COBOL_DEFAULT_DIRS);
      generateDirectives(cobolSettings.getCompilerOptionIterator());
      _xmlWriter.endElement(ELEMENT_NAME_MFDIRLIST);
      _xmlWriter.rawWrite(null);
    }

    iterator = project.getConfigurationIterator();
    while (iterator.hasNext()) {
      configuration = (ProjectSettingsConfiguration) iterator.next();
      configName = getConfigName(configuration.getConfigDesc());
      generateUnboxedComment(configName);
      _xmlWriter.rawWrite(null);
      _xmlWriter.startElement(ELEMENT_NAME_MFDIRLIST);
      StringBuffer sb = new StringBuffer();
      sb.append("cobol");
      sb.append('.');
      sb.append(configName);
      sb.append('.');
      sb.append("directives");
      _xmlWriter.elementAttr(ATTR_NAME_ID, sb.toString());
      // A configuration without COBOL settings still gets an empty list, so the refids written for
      // it by the compile tasks point at a defined id.
      cobolSettings = configuration.getCobolSettings();
      if (cobolSettings != null) {
        _xmlWriter.elementAttr(ATTR_NAME_DEBUG, cobolSettings.isDebug() ? ATTR_VALUE_TRUE
            : ATTR_VALUE_FALSE);
        generateDirectives(cobolSettings.getCompilerOptionIterator());
      }
      _xmlWriter.endElement(ELEMENT_NAME_MFDIRLIST);
      _xmlWriter.rawWrite(null);
    }
  }


  /**
   * Generate default COBOL source files
   * 
   * @param project
   * @throws MfCoreException
   */
  private void generateDefaultCobolSourceFiles(Project project) throws MfCoreException {
    AbstractFile file;
    CobolSourceFile cobolSourceFile;
    Iterator iterator;
    String path;

    // Collects the compilable COBOL files that have neither file-level settings nor
    // per-configuration settings into one list with id cobol.default.source.files. These are the
    // files that generateConfigurationTargets compiles with a single cobol task. The list is
    // opened at the first such file, so an empty result writes nothing and leaves _gotDefaultFile
    // false.
    iterator = project.getFileIterator();
    while (iterator.hasNext()) {
      file = (AbstractFile) iterator.next();
      if (file instanceof CobolSourceFile == false) {
        continue;
      }
      cobolSourceFile = (CobolSourceFile) file;
      if (cobolSourceFile.ifCanBeCompiled() == false) {
        continue;
      }
      if (cobolSourceFile.getCobolSettings() != null) {
        continue;
      }
      if (cobolSourceFile.hasConfigurations() == true) {
        continue;
      }
      if (_gotDefaultFile == false) {
        _gotDefaultFile = true;
        generateUnboxedComment("Default");
        _xmlWriter.rawWrite(null);
        _xmlWriter.startElement(TYPE_NAME_MFFILELIST);
        _xmlWriter.elementAttr(ATTR_NAME_ID, ID_NAME_COBOL_DEFAULT_SOURCE_FILES);
        _xmlWriter.elementAttr(ATTR_NAME_SRCDIR, ATTR_VALUE_DOLLAR_BASEDIR);
        _xmlWriter.elementAttr(ATTR_NAME_TYPE, ATTR_VALUE_FILE_TYPE_SRCFILE);
      }
      _xmlWriter.startElement(ELEMENT_NAME_FILE);
      _xmlWriter.elementAttr(ATTR_NAME_NAME, cobolSourceFile.getFileName());
      // A per-file srcdir is written only when getFilePath returns a non-null path.
      path = cobolSourceFile.getFilePath();
      if (path != null) {
        _xmlWriter.elementAttr(ATTR_NAME_SRCDIR, path);
      }
      _xmlWriter.endElement(ELEMENT_NAME_FILE);
    }
    if (_gotDefaultFile == true) {
      _xmlWriter.endElement(TYPE_NAME_MFFILELIST);
      _xmlWriter.rawWrite(null);
    }
  }


  /**
   * Writes instructions to generate default object files
   * 
   * @throws MfCoreException
   */
  private void generateDefaultObjectFiles(Project project) throws MfCoreException {
    // When linking is on, the list is always written, even if no file qualifies, because every
    // non-custom cobollink task refers to cobol.default.object.files. Its srcdir,
    // ${basedir}/${cfg}.bin, depends on the cfg property set in init.
    if (_hasLinking == false) {
      return;
    }
    StringBuffer sb;
    CobolSettings cobolSettings;
    CobolSourceFile cobolSourceFile;
    AbstractFile file;
    Iterator iterator;
    int dotPos;
    boolean isObj;

    iterator = project.getFileIterator();

    generateUnboxedComment("Default");
    _xmlWriter.rawWrite(null);
    _xmlWriter.startElement(TYPE_NAME_MFFILELIST);
    _xmlWriter.elementAttr(ATTR_NAME_ID, ID_NAME_COBOL_DEFAULT_OBJECT_FILES);
    sb = new StringBuffer();
    sb.append(ATTR_VALUE_DOLLAR_BASEDIR);
    sb.append('/');
    sb.append(ATTR_VALUE_DOLLAR_CFG_DOT_BIN);
    _xmlWriter.elementAttr(ATTR_NAME_SRCDIR, sb.toString());
    _xmlWriter.elementAttr(ATTR_NAME_TYPE, ATTR_VALUE_FILE_TYPE_OBJFILE);
    while (iterator.hasNext()) {
      file = (AbstractFile) iterator.next();
      if (file instanceof CobolSourceFile == false) {
        continue;
      }
      cobolSourceFile = (CobolSourceFile) file;
      if (cobolSourceFile.ifCanBeCompiled() == false) {
        continue;
      }
      // Files without file-level settings count as object output, whatever their per-configuration
      // settings say.
      isObj = false;
      cobolSettings = cobolSourceFile.getCobolSettings();
      if (cobolSettings == null) {
        isObj = true;
      } else {
        // Target type 2 produces object files
        if (cobolSettings.getTargetType() == 2) {
          isObj = true;
        }
      }
      if (isObj == true) {
        // Drops the last extension and appends ${objext}: HELLO.cbl becomes HELLO${objext},
        // a.b.cbl becomes a.b${objext}, and a name without a dot is kept whole. The os.init
        // targets set objext to .obj on Windows or .o on Unix.
        sb.setLength(0);
        sb.append(cobolSourceFile.getFullName().lastSegment());
        dotPos = sb.lastIndexOf(".");
        if (dotPos != -1) {
          sb.setLength(dotPos);
        }
        sb.append('$');
        sb.append('{');
        sb.append(ATTR_VALUE_OBJEXT);
        sb.append('}');
        _xmlWriter.startElement(ELEMENT_NAME_FILE);
        _xmlWriter.elementAttr(ATTR_NAME_NAME, sb.toString());
        _xmlWriter.endElement(ELEMENT_NAME_FILE);
      }
    }
    _xmlWriter.endElement(TYPE_NAME_MFFILELIST);
    _xmlWriter.rawWrite(null);
  }


  /**
   * Generate directives
   * 
   * @param iterator
   * @throws MfCoreException
   */
  private void generateDirectives(Iterator iterator) throws MfCoreException {
    AbstractOption option;
    String value;

    // Writes one directive element per option, in iteration order, leaving out the value attribute
    // for options whose value is null. The iterator is consumed, so each caller passes a fresh
    // one.
    while (iterator.hasNext()) {
      option = (AbstractOption) iterator.next();
      _xmlWriter.startElement(ELEMENT_NAME_DIRECTIVE);
      _xmlWriter.elementAttr(ATTR_NAME_NAME, option.getOptionName());
      value = option.getOptionValue();
      if (value != null) {
        _xmlWriter.elementAttr(ATTR_NAME_VALUE, value);
      }
      _xmlWriter.endElement(ELEMENT_NAME_DIRECTIVE);
    }
  }


  /**
   * Generate fixed instructions
   * 
   * @param project
   * @throws MfCoreException
   */
  private void generateFixedInstructions(Project project) throws MfCoreException {
    // Opens the project element that serialise closes at the end, with build as the default target
    // and basedir set to the build file's own directory.
    _xmlWriter.startElement(ELEMENT_NAME_PROJECT);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, project.getProjectName());
    _xmlWriter.elementAttr(ATTR_NAME_DEFAULT, TARGET_NAME_BUILD);
    _xmlWriter.elementAttr(ATTR_NAME_BASEDIR, ".");
    _xmlWriter.startElement(ELEMENT_NAME_TASKDEF);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, TASK_NAME_COBOL);
    _xmlWriter.elementAttr(ATTR_NAME_CLASSNAME, CLASSNAME_TASK_COBOL);
    _xmlWriter.endElement(ELEMENT_NAME_TASKDEF);
    // The cobollink task is declared only when linking is on, the same condition under which
    // cobollink elements can be written.
    if (_hasLinking == true) {
      _xmlWriter.startElement(ELEMENT_NAME_TASKDEF);
      _xmlWriter.elementAttr(ATTR_NAME_NAME, TASK_NAME_COBOLLINK);
      _xmlWriter.elementAttr(ATTR_NAME_CLASSNAME, CLASSNAME_TASK_COBOLLINK);
      _xmlWriter.endElement(ELEMENT_NAME_TASKDEF);
    }
    _xmlWriter.startElement(ELEMENT_NAME_TYPEDEF);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, TYPE_NAME_MFFILELIST);
    _xmlWriter.elementAttr(ATTR_NAME_CLASSNAME, CLASSNAME_TYPE_MFFILELIST);
    _xmlWriter.endElement(ELEMENT_NAME_TYPEDEF);
    _xmlWriter.startElement(ELEMENT_NAME_TYPEDEF);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, TYPE_NAME_MFDIRLIST);
    _xmlWriter.elementAttr(ATTR_NAME_CLASSNAME, CLASSNAME_TYPE_MFDIRLIST);
    _xmlWriter.endElement(ELEMENT_NAME_TYPEDEF);
    _xmlWriter.rawWrite(null);
    // The OS initialisation targets exist only to set objext, dllext and exeext for linking.
    if (_hasLinking == true) {
      generateOsInit(project);
    }
  }


  /**
   * Generate general targets
   * 
   * @param project
   * @throws MfCoreException
   */
  private void generateGeneralTargets(Project project) throws MfCoreException {
    // Writes init, build and clean. init loads the environment under the env prefix and sets
    // cblproj_path, cfg, cfgtarget and forceCompile. build and clean each antcall a
    // configuration-specific target chosen through cfgtarget, passing every property on with
    // inheritAll.
    generateBoxedComment("General targets");

    _xmlWriter.startElement(ELEMENT_NAME_TARGET);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, TARGET_NAME_INIT);
    // When linking is on, init first runs the OS targets, so objext and the other extensions exist
    // before any configuration target uses them.
    if (_hasLinking == true) {
      _xmlWriter.elementAttr(ATTR_NAME_DEPENDS, TARGET_NAME_OS_TARGETS);
    }
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.elementAttr(ATTR_NAME_ENVIRONMENT, ATTR_VALUE_ENV);
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_CBLPROJ_PATH);
    _xmlWriter.elementAttr(ATTR_NAME_VALUE, ATTR_VALUE_DOLLAR_BASEDIR);
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_CFG);
    // cfg defaults to the project's current configuration passed through Project.fixName; Ant
    // properties cannot be overwritten once set, so a cfg given on the command line takes
    // precedence.
    _xmlWriter.elementAttr(ATTR_NAME_VALUE, Project.fixName(project.getCurrentConfigurationName()));
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_CFGTARGET);
    // cfgtarget becomes cfg.<value of cfg>. antcall looks up a target with exactly that name, so
    // it succeeds only when the name equals one produced by getConfigName.
    _xmlWriter.elementAttr(ATTR_NAME_VALUE, ATTR_VALUE_CFG_DOT_DOLLAR_CFG);
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    // forceCompile is fixed to true and reaches every cobol task through ${forceCompile}.
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_NAME_FORCE_COMPILE);
    _xmlWriter.elementAttr(ATTR_NAME_VALUE, ATTR_VALUE_TRUE);
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.endElement(ELEMENT_NAME_TARGET);
    _xmlWriter.rawWrite(null);

    _xmlWriter.startElement(ELEMENT_NAME_TARGET);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, TARGET_NAME_BUILD);
    _xmlWriter.elementAttr(ATTR_NAME_DEPENDS, TARGET_NAME_INIT);
    _xmlWriter.startElement(ELEMENT_NAME_ANTCALL);
    _xmlWriter.elementAttr(ATTR_NAME_TARGET, ATTR_VALUE_DOLLAR_CFGTARGET);
    _xmlWriter.elementAttr(ATTR_NAME_INHERITALL, ATTR_VALUE_TRUE);
    _xmlWriter.endElement(ELEMENT_NAME_ANTCALL);
    _xmlWriter.endElement(ELEMENT_NAME_TARGET);
    _xmlWriter.rawWrite(null);

    _xmlWriter.startElement(ELEMENT_NAME_TARGET);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, TARGET_NAME_CLEAN);
    _xmlWriter.elementAttr(ATTR_NAME_DEPENDS, TARGET_NAME_INIT);
    _xmlWriter.startElement(ELEMENT_NAME_ANTCALL);
    _xmlWriter.elementAttr(ATTR_NAME_TARGET, ATTR_VALUE_CLEAN_CFGTARGET);
    _xmlWriter.elementAttr(ATTR_NAME_INHERITALL, ATTR_VALUE_TRUE);
    _xmlWriter.endElement(ELEMENT_NAME_ANTCALL);
    _xmlWriter.endElement(ELEMENT_NAME_TARGET);

  }


  /**
   * Generate instructions to perform link
   * 
   * @param configuration
   * @param destDir
   * @throws MfCoreException
   */
  private void generateLinkInstructions(ProjectSettingsConfiguration configuration, String destDir)
      throws MfCoreException {
    ILinkSettings linkSettings;
    LinkSettingsFile linkSettingsFile[];
    UnixLinkSettings unixLinkSettings;
    WinLinkSettings winLinkSettings;
    String customLinkCommand;

    // Writes one cobollink task for the configuration, or nothing when linking is off or this
    // configuration has no link settings. With a custom link command, only that command and the
    // verbose flag are written. Otherwise the task gets destination, type, entry point, runtime
    // and platform attributes, plus the object and additional link file lists by refid.
    linkSettings = configuration.getLinkSettings();
    if (_hasLinking == false || linkSettings == null) {
      return;
    }

    _xmlWriter.startElement(ELEMENT_NAME_COBOLLINK);
    customLinkCommand = linkSettings.getCustomLinkCommand();
    if (customLinkCommand == null) {
      StringBuffer sb = new StringBuffer();
      sb.append("${basedir}");
      sb.append('/');
      sb.append(destDir);
      _xmlWriter.elementAttr(ATTR_NAME_DESTDIR, sb.toString());
      _xmlWriter.elementAttr(ATTR_NAME_DESTFILE, linkSettings.getTargetName());
      _xmlWriter.elementAttr(ATTR_NAME_DESTTYPE,
          ILinkSettings.LINK_TARGET_TYPE_NAMES[linkSettings.getTargetType()]);
      _xmlWriter.elementAttr(ATTR_NAME_ENTRYPOINT, linkSettings.getEntryPointName());
      _xmlWriter.elementAttr(ATTR_NAME_THREADED_RTS, linkSettings.isThreadedRts() ? ATTR_VALUE_TRUE
          : ATTR_VALUE_FALSE);
      _xmlWriter.elementAttr(ATTR_NAME_IS64BIT, configuration.is64bit() ? ATTR_VALUE_TRUE
          : ATTR_VALUE_FALSE);
      if (linkSettings.isDebug() == true) {
        _xmlWriter.elementAttr(ATTR_NAME_DEBUG, ATTR_VALUE_TRUE);
      }
      if (linkSettings.isVerbose() == true) {
        _xmlWriter.elementAttr(ATTR_NAME_VERBOSE, ATTR_VALUE_TRUE);
      }
      // The platform type decides which concrete settings class the object is cast to, and a
      // mismatch would throw ClassCastException. Any other platform value adds no platform
      // attributes.
      switch (linkSettings.getPlatformType()) {
        case 2:
          // Windows
          winLinkSettings = (WinLinkSettings) linkSettings;
          if (linkSettings.isTargetTypeExe()) {
            if (winLinkSettings.isGuiAppType()) {
              _xmlWriter.elementAttr(ATTR_NAME_APPTYPE, ATTR_VALUE_GUI);
            }
          }
          // Exactly one runtime attribute is written: 1 gives dynamicRts, 2 gives staticRts, and
          // any other value gives sharedRts.
          switch (winLinkSettings.getRtsType()) {
            case 1:
              _xmlWriter.elementAttr(ATTR_NAME_DYNAMIC_RTS, ATTR_VALUE_TRUE);
              break;
            case 2:
              _xmlWriter.elementAttr(ATTR_NAME_STATIC_RTS, ATTR_VALUE_TRUE);
              break;
            default:
              _xmlWriter.elementAttr(ATTR_NAME_SHARED_RTS, ATTR_VALUE_TRUE);
              break;
          }
          break;
        case 1:
          // Unix
          unixLinkSettings = (UnixLinkSettings) linkSettings;
          if (unixLinkSettings.isErrorUndefinedSyms()) {
            _xmlWriter.elementAttr(ATTR_NAME_ERROR_UNDEFINED_SYMS, ATTR_VALUE_TRUE);
          }
          if (unixLinkSettings.isIncludeCpp()) {
            _xmlWriter.elementAttr(ATTR_NAME_INCLUDE_CPP, ATTR_VALUE_TRUE);
          }
          break;
        default:
          break;
      }
      // Default object files are always referenced here; generateDefaultObjectFiles defines that
      // list whenever linking is on.
      _xmlWriter.startElement(TYPE_NAME_MFFILELIST);
      _xmlWriter.elementAttr(ATTR_NAME_REFID, ID_NAME_COBOL_DEFAULT_OBJECT_FILES);
      _xmlWriter.endElement(TYPE_NAME_MFFILELIST);
      linkSettingsFile = linkSettings.getFileArray();
      // The refid is added only for a non-null, non-empty array, the same condition under which
      // generateAdditionalLinkFiles defines the list.
      if (linkSettingsFile != null) {
        if (linkSettingsFile.length != 0) {
          String configDesc = configuration.getConfigDesc();
          String configName = getConfigName(configDesc);
          sb = new StringBuffer();
          sb.append("cobol");
          sb.append('.');
          sb.append(configName);
          sb.append(".");
          sb.append("additional");
          sb.append(".");
          sb.append("link");
          sb.append('.');
          sb.append("files");
          _xmlWriter.startElement(TYPE_NAME_MFFILELIST);
          _xmlWriter.elementAttr(ATTR_NAME_REFID, sb.toString());
          _xmlWriter.endElement(TYPE_NAME_MFFILELIST);
        }
      }

    } else {
      // In this branch no destination, type, debug or file-list attributes are written; the custom
      // command stands in their place.
      _xmlWriter.elementAttr(ATTR_NAME_LINK_COMMAND, customLinkCommand);
      if (linkSettings.isVerbose() == true) {
        _xmlWriter.elementAttr(ATTR_NAME_VERBOSE, ATTR_VALUE_TRUE);
      }
    }
    _xmlWriter.endElement(ELEMENT_NAME_COBOLLINK);

  }


  /**
   * Generate object files
   * 
   * @param project
   * @throws MfCoreException
   */
  private void generateObjectFiles(Project project) throws MfCoreException {
    // The heading is written even when linking is off and generateDefaultObjectFiles returns at
    // once.
    generateBoxedComment("Object files");
    generateDefaultObjectFiles(project);
  }


  /**
   * Generate OS-specific initialisation
   * 
   * @param project
   * @throws MfCoreException
   */
  private void generateOsInit(Project project) throws MfCoreException {
    // Writes three targets. os.init sets the windows or unix property through condition and os
    // family checks. os.init.windows and os.init.unix run only if their property is set, and each
    // defines dllext, exeext and objext for its platform.
    generateBoxedComment("OS-specific initialisation");

    _xmlWriter.startElement(ELEMENT_NAME_TARGET);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_OS_INIT);
    _xmlWriter.startElement(ELEMENT_NAME_CONDITION);
    _xmlWriter.elementAttr(ATTR_NAME_PROPERTY, ATTR_VALUE_WINDOWS);
    _xmlWriter.startElement(ELEMENT_NAME_OS);
    _xmlWriter.elementAttr(ATTR_NAME_FAMILY, ATTR_VALUE_WINDOWS);
    _xmlWriter.endElement(ELEMENT_NAME_OS);
    _xmlWriter.endElement(ELEMENT_NAME_CONDITION);
    _xmlWriter.startElement(ELEMENT_NAME_CONDITION);
    _xmlWriter.elementAttr(ATTR_NAME_PROPERTY, ATTR_VALUE_UNIX);
    _xmlWriter.startElement(ELEMENT_NAME_OS);
    _xmlWriter.elementAttr(ATTR_NAME_FAMILY, ATTR_VALUE_UNIX);
    _xmlWriter.endElement(ELEMENT_NAME_OS);
    _xmlWriter.endElement(ELEMENT_NAME_CONDITION);
    _xmlWriter.endElement(ELEMENT_NAME_TARGET);
    _xmlWriter.rawWrite(null);

    _xmlWriter.startElement(ELEMENT_NAME_TARGET);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_OS_INIT_WINDOWS);
    _xmlWriter.elementAttr(ATTR_NAME_IF, ATTR_VALUE_WINDOWS);
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_DLLEXT);
    _xmlWriter.elementAttr(ATTR_NAME_VALUE, ATTR_VALUE_DOT_DLL);
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_EXEEXT);
    _xmlWriter.elementAttr(ATTR_NAME_VALUE, ATTR_VALUE_DOT_EXE);
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_OBJEXT);
    _xmlWriter.elementAttr(ATTR_NAME_VALUE, ATTR_VALUE_DOT_OBJ);
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.endElement(ELEMENT_NAME_TARGET);
    _xmlWriter.rawWrite(null);

    _xmlWriter.startElement(ELEMENT_NAME_TARGET);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_OS_INIT_UNIX);
    _xmlWriter.elementAttr(ATTR_NAME_IF, ATTR_VALUE_UNIX);
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_DLLEXT);
    _xmlWriter.elementAttr(ATTR_NAME_VALUE, ATTR_VALUE_DOT_SO);
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_EXEEXT);
    // exeext is empty on Unix, so executable names get no suffix there.
    _xmlWriter.elementAttr(ATTR_NAME_VALUE, "");
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.startElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.elementAttr(ATTR_NAME_NAME, ATTR_VALUE_OBJEXT);
    _xmlWriter.elementAttr(ATTR_NAME_VALUE, ATTR_VALUE_DOT_O);
    _xmlWriter.endElement(ELEMENT_NAME_PROPERTY);
    _xmlWriter.endElement(ELEMENT_NAME_TARGET);
    _xmlWriter.rawWrite(null);
  }


  /**
   * Generate unboxed comment
   * 
   * @param comment
   */
  private void generateUnboxedComment(String comment) throws MfCoreException {
    StringBuffer sb;

    // Writes the text as a single-line XML comment, used for the Default and per-configuration
    // sub-headings below a boxed heading.
    sb = new StringBuffer();
    sb.append("<!-- ");
    sb.append(comment);
    sb.append(" -->");
    _xmlWriter.rawWrite(sb.toString());
  }


  /**
   * Get configuration name
   * 
   * @param desc
   * @return configuration name
   */
  private String getConfigName(String desc) {
    StringBuffer sb;

    // Prefixes the configuration description with cfg. and passes the result through
    // Project.fixName; for Release the input to fixName is cfg.Release. The result is used both as
    // the build target name and inside the directive and link-file list ids, so those names change
    // together.
    sb = new StringBuffer();
    sb.append("cfg");
    sb.append('.');
    sb.append(desc);

    return Project.fixName(sb.toString());
  }


  /**
   * Get build file
   * 
   * @return Build file
   */
  private File getFile() {
    // Stores DEFAULT_NAME into _fileName when no name was given, so later calls reuse it; a
    // relative name resolves against the process's working directory, as File does.
    if (_fileName == null) {
      _fileName = DEFAULT_NAME;
    }
    return new File(_fileName);
  }


  /**
   * Get various project characteristics to be used to influence how the build file is structured
   * 
   * @param cobolProject
   */
  private void getProjectCharacteristics(Project cobolProject) {
    // Stops at the first configuration with link settings, since one is enough to turn linking on.
    Iterator iterator = cobolProject.getConfigurationIterator();
    while (iterator.hasNext()) {
      ProjectSettingsConfiguration configuration = (ProjectSettingsConfiguration) iterator.next();
      if (configuration.getLinkSettings() != null) {
        _hasLinking = true;
        break;
      }
    }
  }


  /****
   * @see com.norberen.eclipse.project.serialisation.IProjectSerialiser#elementAttr(java.lang.Object,
   * int, java.lang.String)
   */
  public void elementAttr(Object element, int attrId, String attrValue) throws MfCoreException {
  }


  /****
   * @see com.norberen.eclipse.project.serialisation.IProjectSerialiser#endElement(java.lang.Object,
   * int)
   */
  public void endElement(Object element, int elementId) throws MfCoreException {
  }


  /****
   * @see com.norberen.eclipse.project.serialisation.IProjectSerialiser#endElement(java.lang.Object,
   * java.lang.String)
   */
  public void endElement(Object element, String elementName) throws MfCoreException {
  }


  /****
   * @see com.norberen.eclipse.project.serialisation.IProjectSerialiser#serialise(com.norberen.eclipse.project.Project)
   */
  public void serialise(Project cobolProject) throws MfCoreException {
    // A new writer is opened for each call, and the two flags below are cleared so their values
    // reflect only this project.
    _xmlWriter = new XmlWriter(getFile());
    _xmlWriter.open();
    _gotCopyLocations = false;
    _gotDefaultFile = false;

    // Must run first, because generateFixedInstructions and several later steps read _hasLinking.
    getProjectCharacteristics(cobolProject);
    generateFixedInstructions(cobolProject);
    // Order matters for the flags: generateCobolSourceFiles sets _gotDefaultFile and
    // generateCopybookLocations sets _gotCopyLocations, and generateConfigurationTargets, which
    // reads both, comes after them.
    generateCobolDirectives(cobolProject);
    generateCobolSourceFiles(cobolProject);
    generateCopybookLocations(cobolProject);
    generateObjectFiles(cobolProject);
    generateAdditionalLinkFiles(cobolProject);
    generateConfigurationTargets(cobolProject);
    // The general targets come last, after the configuration targets they reach through antcall.
    generateGeneralTargets(cobolProject);

    // Closes the project element opened in generateFixedInstructions.
    _xmlWriter.endElement(ELEMENT_NAME_PROJECT);

    _xmlWriter.close();
  }


  /****
   * @see com.norberen.eclipse.project.serialisation.IProjectSerialiser#startElement(java.lang.Object,
   * int)
   */
  public void startElement(Object element, int elementId) throws MfCoreException {
  }


  /****
   * @see com.norberen.eclipse.project.serialisation.IProjectSerialiser#startElement(java.lang.Object,
   * java.lang.String)
   */
  public void startElement(Object element, String elementName) throws MfCoreException {
  }

}
