/*
 * Rebuilds a deployable archive. It pulls the embedded axis provider lib archive out of an SCA zip
 * into a new temp folder and unpacks it there. It then swaps the archive's lib jars for those of a
 * given folder, rewrites the jars list in server/provider.xml and changes 0000 to 0001 in both
 * manifests. Finally it zips the folder back up and deletes the temp folder. The steps share state
 * through instance fields: unzipSCAFile sets tempDir and unzipSDAFile sets extractDir, and every
 * later step builds its paths from these, so main must call them in the order collectAllMethods
 * then sdaDir.
 */
package com.sap.extracttool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 *This class processes all file operations required to
 *rebuild the Axis Provider lib SDA with the jars of an Axis lib directory.
 */

public class SDAMaker_extract_axisproviderlibSDA {

    /**
     * Matched as a substring of SCA entry names, and also used as the file name of the extracted
     * copy inside tempDir.
     */
    static final String axisProvLib = "com.sap.aii.af.axisproviderlib.sda";    
    String scaPath;
    String axisLibDir;
    String outputDir;
    /**
     * Set only by unzipSCAFile. It holds the extracted archive and the extract folder, and sdaDir
     * deletes it as a whole.
     */
    String tempDir;
    /**
     * Set only by unzipSDAFile as a child of tempDir. It is the root of every file the update
     * steps edit and of the rebuilt archive.
     */
    String extractDir;
    File oldAxisProviderLibFile;
    ZipInputStream scaZipIn;
    ZipInputStream sdaZipIn;
    OutputStream sdaFileOut;
    OutputStream sdaExtractOut;
    ZipEntry currentEntry;
    
    
    
    /**
     * Only stores the three paths; the temp and extract folders get their names later, when the
     * unzip steps run.
     */
    public SDAMaker_extract_axisproviderlibSDA(String scaPath, String axisLibDir, String outputDir) {
        System.out.println("java.version="+System.getProperty("java.version"));
        this.axisLibDir = axisLibDir;
        this.outputDir = outputDir;
        this.scaPath = scaPath;
    }
    
    
    
    /**
     * Extracts Axis Provider lib out of SCA archive
     *   
     **/
   public void unzipSCAFile() throws IOException {
       // The millisecond timestamp gives each run its own folder under outputDir, such as
       // outputDir/temp123. mkdirs also creates outputDir if it is missing.
       tempDir  = outputDir + File.separator + "temp" + System.currentTimeMillis();
       File tempDirFile =  new File(tempDir);
       
       if (!tempDirFile.isFile()) {
           tempDirFile.mkdirs();
           System.out.println("Temp output directory: " + " " + 
                              tempDirFile + " " + "created");
       }    
       
       String sdaFilePath = tempDirFile + File.separator + axisProvLib;
       File sdaFile = new File(sdaFilePath);
       
       try {
           scaZipIn = new ZipInputStream(new FileInputStream(scaPath));
           // The target is opened before the search, so an empty file is left when no entry name
           // matches, and unzipSDAFile then reads that empty file.
           sdaFileOut = new FileOutputStream(sdaFile);
       
           while ((currentEntry = scaZipIn.getNextEntry()) != null) {            
               // Substring test, so a match anywhere in the entry path counts, not only an exact
               // name.
               if (currentEntry.getName().indexOf(axisProvLib) >= 0) {
                   System.out.println("Found " + currentEntry.getName() + " will extract ....");
                   byte[] buffer = new byte[8192];
                   int read = 0;
                   int totalRead = 0;
                   // Reads on a ZipInputStream stop at the end of the current entry, so only that
                   // entry's bytes are copied.
                   while ((read = scaZipIn.read(buffer)) > 0) {
                      totalRead += read;
                      sdaFileOut.write(buffer, 0, read);
                   }
              System.out.println("Extracted " + totalRead + " bytes ...");
          }
        }
       } catch (FileNotFoundException fnfe) {
           fnfe.printStackTrace();
           throw fnfe;
       } catch (IOException ioe) {
           ioe.printStackTrace();
           throw ioe;
       } finally {
           try {
               if (sdaFileOut != null) {
                   sdaFileOut.close();
               }
               if (scaZipIn != null) {
                   scaZipIn.close();
               }
           } catch (IOException ioe) {
               ioe.printStackTrace();
           }
       }
   } 

    /**
     * Extracts old Axis Provider lib into temp folder.
     **/
    public void unzipSDAFile() throws IOException {
        // Lives inside tempDir, so deleting tempDir later also removes the extracted tree.
        extractDir = tempDir + File.separator + "extractedSDA" + System.currentTimeMillis();
        File extractDirFile = new File(extractDir);
        
        if (!extractDirFile.isFile()) {
            extractDirFile.mkdirs();
            System.out.println("Extract directory: " + " " + 
                               extractDirFile + " " + "created");       
        }
        
        try {
            sdaZipIn = new ZipInputStream(new FileInputStream(tempDir + File.separator + axisProvLib));
            File newFileDir = null;                
            File newFile = null;
            
            // first pass creates the directories, second pass writes the files
            while ((currentEntry = sdaZipIn.getNextEntry()) != null){
                if (currentEntry.isDirectory()) {
                    // entryFile rejects any name that resolves outside the extract folder, and the
                    // same check guards the file pass below.
                    newFileDir = entryFile(extractDirFile, currentEntry.getName());
                    if(!newFileDir.exists()) {
                        newFileDir.mkdirs();
                        System.out.println("Created " + newFileDir);
                    }
                }
            }
            // A ZipInputStream only reads forward, so the archive is closed and reopened for the
            // second pass.
            sdaZipIn.close();    
            
            sdaZipIn = new ZipInputStream(new FileInputStream(tempDir + File.separator + axisProvLib));
            byte[] buffer = new byte[8192];
            // Not reset per entry, so each "Extracted" message shows the running total of bytes
            // over all files written so far.
            int total = 0;
            int read = 0;    
            while((currentEntry = sdaZipIn.getNextEntry()) != null) {
                if (!currentEntry.isDirectory()) {
                    newFile = entryFile(extractDirFile, currentEntry.getName());
                    // Many zip tools write no directory entries, so the first pass may not have
                    // made the file's folder.
                    newFile.getParentFile().mkdirs();
                    System.out.println("Exracting  " + newFile + " ....");
                    // The field is reused for each file and closed when that entry ends. The
                    // finally block closes it again, which has no further effect on a closed
                    // stream.
                    sdaExtractOut = new FileOutputStream (newFile);
                    while ((read = sdaZipIn.read(buffer)) > 0) {
                        total += read;
                        sdaExtractOut.write(buffer, 0, read);
                    }
               System.out.println("Extracted " + total + " bytes ...");
               if (sdaExtractOut != null) {
                   sdaExtractOut.close();
               }
              }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally{
            try {
                if (sdaZipIn != null){
                    sdaZipIn.close();
                }
                if (sdaExtractOut != null) {
                    sdaExtractOut.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Resolves an entry name against baseDir and compares canonical paths, so "..", "." and links
     * are resolved first. For example, with base /t/e and entry "../x", the target becomes /t/x,
     * which is neither equal to /t/e nor under /t/e/, so an IOException ends the extraction.
     */
    private File entryFile(File baseDir, String entryName) throws IOException {
        File target = new File(baseDir, entryName);
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Appending the separator stops a sibling such as extractedSDA1234 from passing as inside
        // extractedSDA123 by plain prefix.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the extract directory: " + entryName);
        }
        return target;
    }

    /** 
     *Replaces the jar files of the extracted Axis Provider lib with those of the Axis lib directory
     **/
    public void copyJARFiles() throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        // Jars are expected directly in the lib folder at the root of the extracted archive.
        String libDirPath  = extractDir + File.separator + "lib";    
    
        File axisLibDirFile = new File(axisLibDir);  
        if (axisLibDirFile.exists() && axisLibDirFile.isDirectory()) {
        
            File  dirFile = new File(libDirPath);
            // If the extracted archive has no lib folder, nothing is deleted and nothing is
            // copied, even when the Axis folder exists.
            if (dirFile.isDirectory()) {
                String[] oldJars = dirFile.list();
                if(oldJars.length > 0) {
                    File oldJar = null;    
                    // Only direct entries are deleted. File.delete fails on a non-empty subfolder,
                    // and its result is not checked.
                    for (int idx = 0; idx < oldJars.length; idx++) {
                      oldJar = new File(dirFile, oldJars[idx]);
                      oldJar.delete();
                    }
                }            

            String[] axisJars = axisLibDirFile.list(); 
            int total =0;
            int count = 0;
        
            // Every name listed in the Axis folder is copied under the same name. A subfolder
            // cannot be opened as a FileInputStream, which throws FileNotFoundException; that is
            // printed and the loop moves on. Any other IOException ends the loop and goes to the
            // caller.
            for(int i=0; i < axisJars.length; i++) {
                try {
                    in = new FileInputStream(axisLibDirFile + File.separator + axisJars[i]);
                    out = new FileOutputStream(libDirPath + File.separator + axisJars[i]);
                
                    System.out.println("Copy " + axisLibDirFile + File.separator + axisJars[i]+ "  to "+libDirPath+File.separator+axisJars[i]);                
                    byte[] buffer = new byte[8192];
                    total = 0;
                
                    while ((count = in.read(buffer)) >0) {
                        total += count;
                        out.write(buffer, 0, count);
                    }
                    System.out.println("Copied " + total + " bytes ...");
                    
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                } finally {
                 try {
                     if (in != null) {
                         in.close();
                     }
                     if (out != null) {
                         out.close();
                     }
                 } catch(Exception e) {
                     e.printStackTrace();
                 }   
             }
          }
        } 
      } else {
          System.out.println(axisLibDirFile+" not exist or not directory!");
      }
    }

    /**
    *Updates the provider.xml file of Axis Provider Library
    **/
       
    public void updateProviderXMLFile()throws ParserConfigurationException, SAXException, IOException {
        String providerName = "provider.xml";    
        String oldProviderName = "provider_old.xml";
        BufferedReader reader = null;
        PrintWriter writer = null;
        String line = null;
        
        String providerPath = extractDir+ File.separator+"server"+ File.separator+providerName;
        File providerFile = new File(providerPath);
    
        // Unlike the manifest steps, a missing provider.xml ends this step quietly, and the jar
        // list is not written.
        if (!providerFile.exists() || providerFile.isDirectory()) {
            System.out.println(providerFile+" not exists ot not directory");
            return;
        }
    
        String oldProviderPath = extractDir+ File.separator+"server"+ File.separator+oldProviderName;
        File oldProviderFile = new File(oldProviderPath);
        
        // Only printed; the FileOutputStream below creates the backup file either way.
        if(!oldProviderFile.exists() || oldProviderFile.isDirectory()) {
            System.out.println(oldProviderFile+" not exists or not directory");
        }
        
        System.out.println(providerFile+" exists!");    
        reader = new BufferedReader(new FileReader(providerFile));
        // The first pass copies provider.xml line by line into the backup, so the second pass can
        // read the backup while it overwrites the original. println writes the platform line
        // separator, so line endings become the platform's.
        writer = new PrintWriter(new FileOutputStream(oldProviderFile));
    
        while((line = reader.readLine()) != null) {
            writer.println(line);
        }
        writer.flush();
        reader.close();
        writer.close();     
    
        File libDirFile = new File(extractDir+File.separator+"lib");
        // A missing lib folder gives an empty jars block.
        String[]  jarNames = libDirFile.isDirectory() ? libDirFile.list() : new String[0];  
        String lineSep = System.getProperty("line.separator");    
        // For a lib folder holding a.jar and b.jar, the block becomes "  <jars>", then "
        // <jar-name>lib/a.jar</jar-name>" and the same line for b.jar, then " </jars>", each
        // ending with the separator.
        String jarsXml = "  <jars>"+ lineSep;
        
        reader = new BufferedReader(new FileReader(oldProviderFile));
        writer = new PrintWriter(new FileOutputStream(providerFile));    
    
        File jarFile = null;
    
        for(int i = 0 ; i< jarNames.length; i++) {
            System.out.println("jar names are :" + jarNames[i]);
            jarFile = new File(libDirFile.getPath()+File.separator+jarNames[i]);                
        
            // Only regular files are listed and subfolders are skipped. The order follows
            // File.list, which guarantees none.
            if (jarFile.isFile()) {
                System.out.println("adding to provider.xml --- " + jarFile);
                jarsXml += "   <jar-name>lib/" + jarNames[i] + "</jar-name>" + lineSep ;
            }
        }    
        jarsXml += " </jars>"+ lineSep;    
    
        StringBuilder contents = new StringBuilder();    
        try {
            while ((line = reader.readLine()) != null) {
                contents.append(line).append(lineSep);
            }    
            // (?s) lets the dot match line breaks, and the greedy .* runs to the last closing
            // descriptor tag. So everything between the first </references> and that tag, such as
            // an older jars block, is replaced by the new block. If either tag is missing, the
            // text stays as it was. quoteReplacement keeps any $ or \ in jar names literal.
            String updated = contents.toString().replaceFirst("(?s)</references>.*</provider-descriptor>", 
                                                              Matcher.quoteReplacement("</references>" + lineSep + jarsXml + "</provider-descriptor>" + lineSep));
            writer.println(updated);
            writer.flush();     
            reader.close();
            writer.close();
            // The backup is removed only when the rewrite reaches this line; otherwise
            // provider_old.xml stays in the tree and is zipped with it.
            oldProviderFile.delete();
        } catch(FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     *Updates SAP_MANIFEST.MF, replacing 0000 with 0001
     **/
    public void updateSAPManifestMF() throws IOException {
        String manifestName = "SAP_MANIFEST.MF";
        // Each line of SAP_MANIFEST.MF that contains this value gets every copy of it replaced by
        // newValue.
        String oldValue = "0000";
        String newValue = "0001";
        String oldManifestName = "SAP_MANIFEST_old.MF";
        BufferedReader reader = null;
        PrintWriter writer = null;
        String line = null;
        
        String manifestPath = extractDir+File.separator+"META-INF"+ File.separator+manifestName;
        File manifestFile = new File(manifestPath);
         
        // Only a message; the method goes on. A missing file then makes the FileReader below,
        // which sits outside the try, throw FileNotFoundException to the caller.
        if (!manifestFile.exists() || manifestFile.isDirectory()) {
            System.out.println(manifestFile+" not exists or not directory");
        }
        
        String oldManifestPath = extractDir+File.separator+"META-INF"+ File.separator+oldManifestName;
        File oldManifestFile = new File(oldManifestPath);
         
        System.out.println(manifestFile+"exists!");
        
        reader = new BufferedReader (new FileReader(manifestFile));
        writer = new PrintWriter(new FileOutputStream(oldManifestFile));
        
        while ((line = reader.readLine())!= null) {
            writer.println(line);
        }     
        writer.flush();
        reader.close();
        writer.close();
        
        reader = new BufferedReader(new FileReader(oldManifestFile));
        writer = new PrintWriter(new FileOutputStream(manifestFile));    
        try {
            while ((line = reader.readLine()) != null) {
                // indexOf must be above zero, so a line starting with 0000 is left as is.
                // replaceAll changes every occurrence in the line: "Version: 1.0000.0000" becomes
                // "Version: 1.0001.0001".
                if (line.indexOf(oldValue)>0) {
                    line = line.replaceAll(oldValue, newValue);
                }
                writer.println(line);
            }          
            writer.flush();
            reader.close();
            writer.close();
            oldManifestFile.delete();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();        
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                 writer.close();
            }
        }
    }
    
    /**
     *Update MANIFEST.MF file within META-INF folder
     **/
    public void updateManifestMF() throws IOException {
        String manifestName = "MANIFEST.MF";
        String oldValue = "0000";
        String newValue = "0001";
        // Same backup-then-rewrite steps as updateSAPManifestMF, applied to META-INF/MANIFEST.MF
        // with its own backup name, and with the same column-zero and missing-file behaviour.
        String oldManifestName = "MANIFEST_old.MF";
        BufferedReader reader = null;
        PrintWriter writer = null;
        String line = null;
          
        String manifestPath = extractDir+File.separator+"META-INF"+ File.separator +manifestName;
        File manifestFile = new File(manifestPath);
        if (!manifestFile.exists() || manifestFile.isDirectory()) {
            System.out.println(manifestFile+" not exists or not directory");
        }
        
        String oldManifestPath = extractDir+File.separator+"META-INF"+ File.separator +oldManifestName;
        File oldManifestFile = new File(oldManifestPath);
    
        System.out.println(manifestFile+"exists!");    
        reader = new BufferedReader (new FileReader(manifestFile));
        writer = new PrintWriter(new FileOutputStream(oldManifestFile));
        
        while ((line = reader.readLine())!= null) {
            writer.println(line);
        }     
        writer.flush();
        reader.close();
        writer.close();
    
        reader = new BufferedReader(new FileReader(oldManifestFile));
        writer = new PrintWriter(new FileOutputStream(manifestFile));
        
        try {
            while ((line = reader.readLine()) != null) {
                if (line.indexOf(oldValue)>0) {
                    line = line.replaceAll(oldValue, newValue);
                }
                writer.println(line);
            }
          writer.flush();
          reader.close();
          writer.close();
          oldManifestFile.delete();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Zips the extract folder into sdaOutputPath and then deletes tempDir. It needs extractDir and
     * tempDir, which are set by the unzip steps.
     */
    public void sdaDir(String sdaOutputPath) throws IOException {
        File extractDirFile = new File(extractDir);
        ZipOutputStream zipOut = null;
        
        // Only reported; the method still tries to zip the folder.
        if (!extractDirFile.isDirectory()) {
            System.err.println(extractDirFile+" is not a directory");
        }
        
        try {
            zipOut = new ZipOutputStream (new FileOutputStream(sdaOutputPath));        
            System.out.println("Creating : "+sdaOutputPath);
            // An empty prefix makes entry names relative to the extract folder's root, as they
            // were in the source archive.
            addItemsInSDA("", extractDirFile, zipOut);
            zipOut.close();
            // Runs only after the zip is closed. main puts the output in outputDir, beside tempDir
            // rather than inside it, so the new archive is kept.
            deleteTempFile(new File(tempDir));
        } catch(IOException ioe) {
            ioe.printStackTrace();
            System.err.println(ioe.getMessage());
            throw ioe;
        } finally {
            // After a normal run the stream is already closed, and closing it again has no effect.
            if (zipOut != null) {
                zipOut.close();
            }
        }
    }

    /**
     *This method adds the file items to outputStream.
     *@param prefix entry path of dir within the archive.
     *@param dir File dir
     *@param zipOut is the stream (instance of the ZipOutputStream object) to which a dir needs to be added.
    *@throws java.io.IOException if there is any problem doing file operations.
    **/    
    public void addItemsInSDA(String prefix, File dir, ZipOutputStream zipOut) throws IOException  {
        // Recurses through subfolders. Folders get no entries of their own, so an empty folder is
        // not stored in the archive.
        File[] files = dir.listFiles();
    
        int count = 0;
        byte[] buffer = new byte[1024];
        FileInputStream in = null;
        System.out.println("Adding direcory "+prefix+" from "+dir);
    
        for (int j = 0; j < files.length; j++) {
            if (!files[j].isDirectory()) {
                System.out.println("Adding file "+files[j].getName());
                in = new FileInputStream(files[j]);
                // Entry paths use "/" whatever the platform separator is. For example,
                // provider.xml inside server, reached with prefix "server", becomes
                // "server/provider.xml".
                zipOut.putNextEntry(new ZipEntry(prefix+(prefix.equals("")?"":"/")+files[j].getName()));
                 
                while ((count = in.read(buffer)) > 0) {
                    zipOut.write(buffer, 0, count);
                }
                zipOut.closeEntry();
                in.close();
            } else {
                addItemsInSDA(prefix+(prefix.equals("")?"":"/")+files[j].getName(), files[j], zipOut);
            }
        }
    }
    
    /**
     * Deletes a file, or a folder with all of its contents, printing each delete result without
     * checking it.
     */
    public void deleteTempFile (File file) throws IOException {
        System.out.println("Deleteing " + file.getAbsolutePath() + " .. exists=" + file.exists());
    
        if (file.isFile()) {
            System.out.println("File will be  deleted: " + file.getAbsolutePath() + " ... " + file.delete());
            return;
        }
     
        File[] children = file.listFiles();
        // Children go first because File.delete fails on a directory that is not empty.
        for (int i = 0; i < children.length; i++) {
            deleteTempFile(children[i]);
        }
        System.out.println("Directory will be  deleted: " + file.getAbsolutePath() + " ... " + file.delete());    
  }
        
    /**
     * Order matters: each step reads files or fields produced by the step before it, and the three
     * update steps edit the tree that unzipSDAFile creates.
     */
    public void collectAllMethods()throws IOException, ParserConfigurationException, SAXException {
        unzipSCAFile();
        unzipSDAFile();
        copyJARFiles();
        updateProviderXMLFile();
        updateSAPManifestMF();
        updateManifestMF();
    }
    
    public static void main(String[] args)  throws IOException, ParserConfigurationException, SAXException {
        // Needs the SCA path, the jar folder, the output folder and the output archive name, in
        // that order.
        if (args.length != 4) {
            System.out.println("usage: java com.sap.extracttool.AxisSDAMaker <path_ro_SCA> <path_to_jars_dir> <output_dir> <output_sda_name>");
            return;
        }
    
        SDAMaker_extract_axisproviderlibSDA extractSDA = new SDAMaker_extract_axisproviderlibSDA(args[0], args[1], args[2]);
        extractSDA.collectAllMethods();
        // The rebuilt archive is written into the output folder under the given name, and the temp
        // folder is removed afterwards.
        extractSDA.sdaDir(args[2]+File.separator+args[3]);
    }
}
