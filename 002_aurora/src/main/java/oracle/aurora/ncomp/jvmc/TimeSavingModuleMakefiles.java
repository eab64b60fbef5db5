/*
 * Builds makefile inputs that group each package's translated classes into "bundle" C files made
 * of one include per class source, so the C compiler handles fewer, larger files. getBundleFiles
 * computes the bundle list on first use, writing each bundle file through the translator as it
 * goes, and then caches the list. The C source file list, the prelinked object list and the
 * per-package .objs files all read this list. computeBundleFiles also records each bundle name in
 * its package's bundleFiles, which emitPerPackageObjFileList reads, so that method relies on
 * getBundleFiles having already run. Bundle size defaults to 50 and can be changed through
 * MAX_BUNDLE_SIZE in the translator environment.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Stack;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.cpp.IncludeExpression;

/**
 * 
 * One feature of this class is the generation of "bundle" C source files
 * where by-default up to 50 Java classes are concatenated and later can be
 * compiled by C compiler as a single file.
 * The bundle size can be set through the MAX_BUNDLE_SIZE environment value.
 */
public class TimeSavingModuleMakefiles extends ModuleMakefiles
{
    /**
     * Construct this.
     */
    TimeSavingModuleMakefiles(Identifier[] classes, Translator translator)
    {
        super(classes, translator);
        // MAX_BUNDLE_SIZE comes from the translator's environment, not from the process
        // environment directly.
        String maxClassesPerBundleFileStr = (String) translator.getEnv().getValue("MAX_BUNDLE_SIZE");
        if (maxClassesPerBundleFileStr != null && maxClassesPerBundleFileStr != "") {
            try {
                // A value that does not parse as an int is ignored, and the default of 50 is kept.
                maxClassesPerBundleFile = Integer.parseInt(maxClassesPerBundleFileStr);
            } catch (Exception e) {
            }
        }
    }
    public void generate()
    {
        super.generate();
    }
    
    /**
     * This is the number of class entries per bundle file, used as the modulus when splitting a
     * package's classes.
     */
    int maxClassesPerBundleFile = 50;
    private Stack bundleFiles = null;

    /**
     * Stores the list of bundle file names.
     * @param filesList the bundle file names
     */
    public void setBundleFiles(Stack filesList)
    {
        this.bundleFiles = filesList;
    }

    /**
     * Gets the list of bundle file names, computing it on first use.
     */
    public Stack getBundleFiles() 
    {
        // The list is computed once. Because computing it also emits the bundle C files, later
        // calls neither recompute it nor rewrite those files.
        if ( bundleFiles == null )
        {
            bundleFiles = computeBundleFiles(); 
        }
        return bundleFiles;
    }
    protected Stack computeBundleFiles()
    {
        // Each package's classes are split into consecutive chunks of maxClassesPerBundleFile. A
        // package with no classes never enters the inner loops, so it gets no bundle.
        Enumeration en = getPackages().keys();
        Stack bFiles = new Stack();
        while (en.hasMoreElements()) {
            Object o1 = en.nextElement();
            if (o1 == null || !(o1 instanceof Identifier))
                continue;
            Identifier packageName = (Identifier) o1;
            Object obj = getPackages().get(packageName);
            if (obj != null && obj instanceof ModuleMakefilesPack) {
                ModuleMakefilesPack pack = (ModuleMakefilesPack) obj;
                Enumeration classesEnum = pack.classes.elements();
                // Both counters restart for each package. classesCount also counts entries that
                // are not Identifiers, so such entries still use up bundle slots.
                int classesCount = 0, bundleCount=0; 
                while ( classesEnum.hasMoreElements() )
                {
                    String bundleFileName = classNameToFileName(packageName);
                    // The first bundle takes the package's file name as is, and later ones get _1,
                    // _2 and so on. For example, 120 classes with size 50 give bundles X, X_1 and
                    // X_2 holding 50, 50 and 20 entries.
                    String bundleNumberStr = bundleCount == 0 ? "" : "_"+bundleCount;

                    bundleFileName += bundleNumberStr;
                    // This records the bundle under its package for the .objs file, and adds it to
                    // the overall list returned below.
                    pack.bundleFiles.push(bundleFileName);

                    bFiles.push(bundleFileName);
                    // create the bundle file and
                    // generate the C code from source classes for each bundle file
                    SourceFile sf =
                        new CFile(bundleFileName,
                        "Bundle of translated code for package "+packageName+"."
                        ,"These files are grouped by "+maxClassesPerBundleFile
                          +" and concatenated to improve C compilation speed"
                           +SourcePrintStream.defaultLineBreak
                         );

                    // This inner loop shares its enumeration with the outer loop. It stops when
                    // classesCount reaches a multiple of the bundle size, or when the classes run
                    // out, which also ends the outer loop.
                    while ( classesEnum.hasMoreElements() )
                    {
                        o1 = classesEnum.nextElement();
                        if (o1 != null && o1 instanceof Identifier) {
                            Identifier className = (Identifier) o1;
                            sf.add(new IncludeExpression("source for class " + className, 
                                 Syntax.make(classNameToMakefileSourceListName(className).toString())
                                ));
                            
                        }
                        classesCount++;
                        if ( classesCount % maxClassesPerBundleFile == 0 )
                            break;
                    }

                    // Each bundle is emitted right away, so computing the list also writes the
                    // files.
                    translator.emit(sf, "end of bundle");
                    bundleCount++;

                }
            }
        }
        return bFiles;
    }

    void generateSourceFileList(String filename)
    {
        Stack bundleFiles = getBundleFiles();
        ExpressionStack bundleFileList =
          new ExpressionStack(bundleFiles.size());

        // Each bundle name gets ".c" appended and is listed under the JVMC_C_FILE_LIST variable.
        Enumeration en = bundleFiles.elements();
        while (en.hasMoreElements()) {
            Object o1 = en.nextElement();
            if (o1 == null || !(o1 instanceof String))
                continue;
            String bundleFileName = (String) o1;
            bundleFileList.push(new IdentifierExpression(0,
                                                  Identifier.lookup(bundleFileName+".c")));
        }

        // generate the source file list.
        emitListDefMakeIncludeFile(
                filename,
                "JVMC_C_FILE_LIST",
                bundleFileList.toArray()
                );
    }

    void generatePrelinkedClassFileList(String filename)
    {
        // generate prelinked class file list
        ExpressionStack prelinkedClassList =
          new ExpressionStack(getPackages().size() + 2);
        // The ncfp and ncdll objects come first, followed by one object path per bundle. The stack
        // size passed counts packages, not bundles.
        pushObjectPathname(prelinkedClassList,
                           "ncfp");
        pushObjectPathname(prelinkedClassList,
                           "ncdll");

        //non-prelinked
        Enumeration en = getBundleFiles().elements();
        while (en.hasMoreElements()) {
            Object o1 = en.nextElement();
            if (o1 == null || !(o1 instanceof String))
                continue;
            String bundleFileName = (String) o1;
            pushObjectPathname(prelinkedClassList,
                               bundleFileName);
        }

        generatePrelinkedClassFileList(
                filename,
                prelinkedClassList.toArray()
                );
    }

    /**
     * For each package, emit an include file, named
     * "<i>packageName</i>.objs", listing the object files of its bundles.
     */
    void emitPerPackageObjFileList()
    {
        Enumeration en = getPackages().keys();
        while (en.hasMoreElements()) {
            Object o1 = en.nextElement();
            if (o1 == null || !(o1 instanceof Identifier))
                continue;
            Identifier packageName = (Identifier) o1;
            Object obj = getPackages().get(packageName);
            if (obj == null || !(obj instanceof ModuleMakefilesPack))
                continue;
            ModuleMakefilesPack pack = (ModuleMakefilesPack) obj;
            // print list of object files of the per package bundle files
            String filename = packageName.toString().replace('.', '-') + ".objs";
            SourcePrintStream objs = translator.openFile(filename);

            Enumeration bundiesEnum = pack.bundleFiles.elements();
            while ( bundiesEnum.hasMoreElements() )
            {
                // Each line is the object path of one bundle of this package, in the order
                // computeBundleFiles pushed them.
                objs.println(makeObjectPathname((String)bundiesEnum.nextElement()).toString());
            }

            objs.close();
        }
    }
}
