/*
 * Builds a zip archive from a directory of library files. It first lays out a timestamped
 * temporary tree with META-INF, server and lib folders and copies every input file into lib. It
 * then copies fixed descriptor files from the classpath under resources/730 into META-INF and
 * server, and rewrites provider.xml so it lists each copied file as a jar. Finally it zips the
 * whole tree into one archive and deletes the tree. All steps build their paths from fields that
 * createSDAFolders sets, so it must run first: collectAllMethods730 runs the build steps in the
 * needed order, and main then calls sdaDir.
 */
package com.sap.extracttool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SDAMaker_v730_create_axisproviderlibSDA
{
  static final String axisProvlib = "com.sap.aii.af.axisproviderlib.sda";
  String strSCA;
  String axisLibDir;
  String outputDir;
  /**
   * tempDir, meta_inf, server and lib are set by createSDAFolders, and every later step builds its
   * file paths from them.
   */
  String tempDir;
  String meta_inf;
  String server;
  String lib;
  ZipEntry zipVar;

  public SDAMaker_v730_create_axisproviderlibSDA(String libDir, String outputDir, String sdaOutputFileName)
  {
    this.axisLibDir = libDir;

    this.outputDir = outputDir;
  }
  //This function creates temp,lib,server,metainf folder in a directory
  public void createSDAFolders() {
    // The millisecond suffix gives each run its own work tree, for example
    // outputDir/temp1700000000000, so files left from an earlier run never mix in. The tree sits
    // beside the finished archive, which main also writes into outputDir.
    this.tempDir = (this.outputDir + File.separator + "temp" + System.currentTimeMillis());
    File tempFile = new File(this.tempDir);
    // If a regular file already has this name, nothing is created, and meta_inf, server and lib
    // stay unset for the later steps.
    if (!tempFile.isFile()) {
      tempFile.mkdirs();
      System.out.println("Temp output directory:  " + tempFile + " " + "created");
      this.meta_inf = (this.tempDir + File.separator + "META-INF");
      File metaInfFile = new File(this.meta_inf);
      if (!metaInfFile.isFile()) {
        metaInfFile.mkdirs();
        System.out.println("META-INF directory:  " + this.meta_inf + " " + "created");
      }

      this.server = (this.tempDir + File.separator + "server");
      File serverFile = new File(this.server);
      if (!serverFile.isFile()) {
        serverFile.mkdirs();
        System.out.println("Server directory:  " + this.server + " " + "created");
      }
      this.lib = (this.tempDir + File.separator + "lib");
      File libFile = new File(this.lib);
      if (!libFile.isFile()) {
        libFile.mkdirs();
        System.out.println("Lib directory:  " + this.lib + " " + "created");
      }
    }
  }

  //It copies all files from the input folder to lib folder
  public void copyJARFiles()
    throws IOException
  {
    FileInputStream input = null;
    FileOutputStream output = null;
    // Recomputes lib from tempDir rather than trusting the field, so copying lands in the current
    // work tree even if lib was never set.
    this.lib = (this.tempDir + File.separator + "lib");
    File libDirFile = new File(this.axisLibDir);
    if ((libDirFile.exists()) && (libDirFile.isDirectory())) {
      // Takes every entry name in the input folder, not only names ending in .jar. An entry that
      // cannot be opened for reading, such as a subdirectory, makes FileInputStream throw
      // FileNotFoundException; that is printed and the loop goes on to the next name.
      String[] jarNames = libDirFile.list();
      for (int i = 0; i < jarNames.length; i++)
      {
        try {
          input = new FileInputStream(libDirFile + File.separator + jarNames[i]);
          output = new FileOutputStream(this.lib + File.separator + jarNames[i]);

          System.out.println("Copy " + libDirFile + File.separator + jarNames[i] + "  to " + this.lib + File.separator + jarNames[i]);

          int copyByte = 0;
          int totalBytes = 0;
          byte[] buf = new byte[8192];
          // read returns -1 at end of stream, which ends the loop. For example, a 20000-byte file
          // is copied in chunks of 8192, 8192 and 3616 bytes, and totalBytes ends at 20000.
          while ((copyByte = input.read(buf)) > 0) {
            totalBytes += copyByte;
            output.write(buf, 0, copyByte);
          }
          System.out.println("Copied " + totalBytes + " bytes ...");
        } catch (FileNotFoundException fnf) {
          fnf.printStackTrace();
        } finally {
          try {
            if (input != null)
              input.close();
            if (output != null)
              output.close();
          }
          catch (Exception fnfFinally) {
            fnfFinally.printStackTrace();
          }
        }
      }
    } else {
      System.out.println(libDirFile + " not exist or not directory!");
    }
  }

  //Copies MANIFEST.MF from the resources into the META-INF folder
  public void createManifestMF()
    throws IOException
  {
    try
    {
      // A missing resource is reported and the method returns normally, so collectAllMethods730
      // goes on and the archive is simply built without this file.
      InputStream input = getClass().getResourceAsStream("/resources/730/MANIFEST.MF");
      if (input == null) {
        System.out.println("Error opening resources/730/MANIFEST.MF");
        return;
      }
      System.out.println("Adding resources/730/MANIFEST.MF to the SDA");

      String filename = "MANIFEST.MF";
      String manifestmf = this.meta_inf + File.separator + filename;
      System.out.println("manifestmf is:" + manifestmf);
      File aFile = new File(manifestmf);
      // createNewFile only makes an empty file when none exists; the FileOutputStream below
      // truncates and overwrites it either way.
      aFile.createNewFile();
      if ((aFile.exists()) && (!aFile.isDirectory())) {
        FileOutputStream output = new FileOutputStream(aFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) > 0)
        {
          output.write(buf, 0, len);
        }
        output.close();
        input.close();
        System.out.println("\nManifestMF is created ........");
      }
      else {
        System.out.println(aFile + " not exists ot not directory");
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
      // The exception is printed and then rethrown, so the caller's build stops at this step.
      throw ex;
    }
  }

  //Copies primary-lib-dd.xml from the resources into the META-INF folder
  public void createPrimaryLibraryXML() throws IOException {
    try {
      InputStream input = getClass().getResourceAsStream("/resources/730/primary-lib-dd.xml");
      if (input == null) {
        System.out.println("Error opening resources/730/primary-lib-dd.xml");
        return;
      }
      System.out.println("Adding resources/730/primary-lib-dd.xml to the SDA");

      String filename = "primary-lib-dd.xml";
      String primarylib = this.meta_inf + File.separator + filename;
      System.out.println("primarylib is:" + primarylib);
      File aFile = new File(primarylib);
      aFile.createNewFile();
      // Same copy scheme as createManifestMF: a missing resource returns quietly, and an I/O error
      // is printed and rethrown.
      if ((aFile.exists()) && (!aFile.isDirectory())) {
        FileOutputStream output = new FileOutputStream(aFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) > 0)
        {
          output.write(buf, 0, len);
        }
        output.close();
        input.close();
        System.out.println("\n primarylib is created ........");
      }
      else {
        System.out.println(aFile + " not exists ot not directory");
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
      throw ex;
    }
  }

  //Copies SAP_MANIFEST.MF from the resources into the META-INF folder
  public void createSAPManifestMF() throws IOException {
    try {
      // Same copy scheme as createManifestMF, writing SAP_MANIFEST.MF into META-INF.
      InputStream input = getClass().getResourceAsStream("/resources/730/SAP_MANIFEST.MF");
      if (input == null) {
        System.out.println("Error opening resources/730/SAP_MANIFEST.MF");
        return;
      }
      System.out.println("Adding resources/730/SAP_MANIFEST.MF to the SDA");

      String filename = "SAP_MANIFEST.MF";
      String sapmanifestmf = this.meta_inf + File.separator + filename;
      System.out.println("SAP_MANIFEST is:" + sapmanifestmf);
      File aFile = new File(sapmanifestmf);
      aFile.createNewFile();
      if ((aFile.exists()) && (!aFile.isDirectory())) {
        FileOutputStream output = new FileOutputStream(aFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) > 0)
        {
          output.write(buf, 0, len);
        }
        output.close();
        input.close();
        System.out.println("\n primarylib is created ........");
      }
      else {
        System.out.println(aFile + " not exists ot not directory");
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
      throw ex;
    }
  }

  //Copies buildinfo.xml from the resources into the META-INF folder
  public void createBuildInfo() throws IOException {
    try {
      // Same copy scheme as createManifestMF, writing buildinfo.xml into META-INF.
      InputStream input = getClass().getResourceAsStream("/resources/730/buildinfo.xml");
      if (input == null) {
        System.out.println("Error opening resources/730/buildinfo.xml");
        return;
      }
      System.out.println("Adding resources/730/buildinfo.xml to the SDA");

      String filename = "buildinfo.xml";
      String buildinfo = this.meta_inf + File.separator + filename;
      System.out.println("buildinfo is:" + buildinfo);
      File aFile = new File(buildinfo);
      aFile.createNewFile();
      if ((aFile.exists()) && (!aFile.isDirectory())) {
        FileOutputStream output = new FileOutputStream(aFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) > 0)
        {
          output.write(buf, 0, len);
        }
        output.close();
        input.close();
        System.out.println("\n primarylib is created ........");
      }
      else
        System.out.println(aFile + " not exists ot not directory");
    }
    catch (IOException ex) {
      ex.printStackTrace();
      throw ex;
    }
  }

  //Copies provider.xml from the resources into the server folder
  public void createServerContent() throws IOException {
    try {
      // provider.xml goes into server, not META-INF. updateProviderXMLFile later rewrites it in
      // place, so this step must come before that one.
      InputStream input = getClass().getResourceAsStream("/resources/730/provider.xml");
      if (input == null) {
        System.out.println("Error opening resources/730/provider.xml");
        return;
      }
      System.out.println("Adding resources/730/provider.xml to the SDA");

      String filename = "provider.xml";
      String providerxml = this.server + File.separator + filename;
      System.out.println("provider xml is:" + providerxml);
      File aFile = new File(providerxml);
      aFile.createNewFile();
      if ((aFile.exists()) && (!aFile.isDirectory())) {
        FileOutputStream output = new FileOutputStream(aFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = input.read(buf)) > 0)
        {
          output.write(buf, 0, len);
        }
        output.close();
        input.close();
        System.out.println("\n provider xml is created ........");
      }
      else
        System.out.println(aFile + " not exists ot not directory");
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
      throw ex;
    }
  }

  //Add all jar names in provider.xml file
  public void updateProviderXMLFile() throws ParserConfigurationException, SAXException, IOException {
    String filename = "provider.xml";
    String providerPath = this.server + File.separator + filename;
    String oldFileName = "provider_old.xml";
    BufferedReader reader = null;
    PrintWriter writer = null;
    String line = null;
    File aFile = new File(providerPath);
    // Nothing is done when provider.xml is absent, for example because its resource was missing.
    // In that case only a message is printed.
    if ((aFile.exists()) && (!aFile.isDirectory())) {
      String temp = this.server + File.separator + oldFileName;
      File tempFile = new File(temp);
      // A missing backup file is the normal case and is only reported; the FileOutputStream below
      // creates it.
      if ((!tempFile.exists()) || (tempFile.isDirectory())) {
        System.out.println(tempFile + " not exists or not directory");
      }
      System.out.println(aFile + " exists!");
      // The file is first copied line by line to provider_old.xml. The copy then serves as the
      // source while provider.xml itself is truncated and rewritten.
      reader = new BufferedReader(new FileReader(aFile));
      writer = new PrintWriter(new FileOutputStream(tempFile));
      while ((line = reader.readLine()) != null) {
        writer.println(line);
      }
      writer.flush();

      reader.close();
      writer.close();

      File libDirFile = new File(this.lib);
      // The jar list comes from the lib folder as filled by copyJARFiles. Names appear in the
      // order File.list returns them, which is not guaranteed to be sorted.
      String[] jarNames = libDirFile.list();

      String newLine = System.getProperty("line.separator");
      StringBuilder buffer = new StringBuilder();
      String jars = "  <jars>" + newLine;
      reader = new BufferedReader(new FileReader(tempFile));
      writer = new PrintWriter(new FileOutputStream(aFile));

      File jarFile = null;
      for (int i = 0; i < jarNames.length; i++) {
        System.out.println("jar names are :" + jarNames[i]);
        jarFile = new File(libDirFile.getPath() + File.separator + jarNames[i]);
        // Only regular files are listed. With a.jar and b.jar in lib, the block is "  <jars>",
        // then "   <jar-name>lib/a.jar</jar-name>" and "   <jar-name>lib/b.jar</jar-name>", then "
        // </jars>", each followed by the platform line separator.
        if (jarFile.isFile()) {
          System.out.println("adding to provider.xml --- " + jarFile);
          jars = jars + "   <jar-name>lib/" + jarNames[i] + "</jar-name>" + newLine;
        }
      }
      jars = jars + "  </jars>" + newLine;
      try {
        while ((line = reader.readLine()) != null) {
          // The whole backup is joined into one string so that a single regex can match across
          // line breaks.
          buffer.append(line).append(newLine);
        }
        line = buffer.toString();
        String replacement = "</references>" + newLine + jars + "</provider-descriptor>" + newLine;
        // (?s) lets "." match line breaks. The greedy ".*" spans from the first </references> to
        // the last </provider-descriptor>, and everything between them is replaced by the jars
        // block. quoteReplacement keeps any "$" or "\" in a jar name from being read as a group
        // reference. If the pattern is not found, the text is written back unchanged.
        String updatedLine = line.replaceFirst("(?s)</references>.*</provider-descriptor>", Matcher.quoteReplacement(replacement));

        // println adds one more line separator after the text, which already ends with one.
        writer.println(updatedLine);
        writer.flush();
      } catch (FileNotFoundException fnf) {
        fnf.printStackTrace();
      }
      finally
      {
        if (reader != null)
        {
          reader.close();
        }
        if (writer != null)
        {
          writer.close();
        }
      }

      // The backup is removed so it does not end up in the archive that sdaDir zips from the tree.
      tempFile.delete();
    }
    else
    {
      System.out.println(aFile + " not exists ot not directory");
    }
  }

  //Update build number in a existing sap_manifest.mf file
  public void updateSAPManifestMF() throws IOException
  {
    String filename = "SAP_MANIFEST.MF";
    String oldTextBuild = "0000";
    String newTextBuild = "0001";
    String oldFileName = "SAP_MANIFEST_old.MF";
    BufferedReader reader = null;
    PrintWriter writer = null;
    String line = null;
    String sapmanifestmf = this.meta_inf + File.separator + filename;
    File aFile = new File(sapmanifestmf);
    // The check only prints. If the file is missing, the FileReader below throws
    // FileNotFoundException out of the method.
    if ((!aFile.exists()) || (aFile.isDirectory())) {
      System.out.println(aFile + " not exists or not directory");
    }
    String temp = this.meta_inf + File.separator + oldFileName;
    File tempFile = new File(temp);
    System.out.println(aFile + "exists!");
    reader = new BufferedReader(new FileReader(aFile));
    // Same backup-then-rewrite scheme as updateProviderXMLFile: copy to SAP_MANIFEST_old.MF, then
    // read the copy while rewriting the original.
    writer = new PrintWriter(new FileOutputStream(tempFile));
    while ((line = reader.readLine()) != null) {
      writer.println(line);
    }
    writer.flush();

    reader.close();
    writer.close();

    reader = new BufferedReader(new FileReader(tempFile));
    writer = new PrintWriter(new FileOutputStream(aFile));
    try {
      while ((line = reader.readLine()) != null)
      {
        // A line is changed only when its first "0000" starts after column 0, and then every
        // occurrence in it is replaced. For example, "Build: 0000" becomes "Build: 0001", while
        // "00000" (found at index 0) stays as it is.
        if (line.indexOf(oldTextBuild) > 0)
          line = line.replaceAll(oldTextBuild, newTextBuild);
        writer.println(line);
      }
      writer.flush();
    } catch (FileNotFoundException fnf) {
      fnf.printStackTrace();
    }
    finally
    {
      if (reader != null)
      {
        reader.close();
      }
      if (writer != null)
      {
        writer.close();
      }
    }

    // Deleting the backup keeps it out of the zipped tree.
    tempFile.delete();
  }
  //Creates the required sda file with entire temp directory
  public void sdaDir(String sdaPathAndName) throws IOException {
    ZipOutputStream zipOut = null;
    File tempDirFile = new File(this.tempDir);
    // A missing work tree is only reported. The listFiles call in addItemsInSDA then has nothing
    // to list from.
    if (!tempDirFile.isDirectory())
      System.err.println(tempDirFile + " is not a directory");
    try
    {
      zipOut = new ZipOutputStream(new FileOutputStream(sdaPathAndName));
      System.out.println(">>>>Creating : " + sdaPathAndName);
      // Starting with an empty path makes entry names relative to the work tree, so files appear
      // as META-INF/..., server/... and lib/... at the archive root.
      addItemsInSDA("", tempDirFile, zipOut);
      zipOut.close();
      // The work tree is deleted only after the archive is closed successfully; when an
      // IOException is thrown, the tree is left on disk.
      deleteTempFile(new File(this.tempDir));
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      System.err.println(ioe.getMessage());
      throw ioe;
    }
    finally
    {
      if (zipOut != null)
        zipOut.close();
    }
  }

  /**
   * Walks the tree depth-first and writes one entry per regular file. A directory gets no entry of
   * its own, so an empty folder does not appear in the archive.
   */
  public void addItemsInSDA(String path, File srcFile, ZipOutputStream zip)
    throws IOException
  {
    File[] files = srcFile.listFiles();
    byte[] buf = new byte[1024];
    FileInputStream in = null;
    int len = 0;

    System.out.println("Adding direcory " + path + " from " + srcFile);
    for (int i = 0; i < files.length; i++)
    {
      if (!files[i].isDirectory()) {
        System.out.println("Adding file " + files[i].getName());

        in = new FileInputStream(files[i]);

        // Entry names always use "/", as zip entries require, whatever File.separator is. For
        // example, tempDir/server/provider.xml, reached with path "server", becomes the entry
        // "server/provider.xml".
        zip.putNextEntry(new ZipEntry(path + (path.equals("") ? "" : "/") + files[i].getName()));
        while ((len = in.read(buf)) > 0) {
          zip.write(buf, 0, len);
        }
        zip.closeEntry();
        in.close();
      }
      else {
        // Recursion extends the path by one folder name, so a folder at the root passes just its
        // name and a deeper folder passes "parent/child".
        addItemsInSDA(path + (path.equals("") ? "" : "/") + files[i].getName(), files[i], zip);
      }
    }
  }

  /**
   * Deletes depth-first, because File.delete fails on a directory that still has children. Each
   * delete result is printed instead of being checked.
   */
  public void deleteTempFile(File directory) throws IOException
  {
    System.out.println("Deleteing " + directory.getAbsolutePath() + " .. exists=" + directory.exists());
    if (directory.isFile()) {
      System.out.println("File will be  deleted: " + directory.getAbsolutePath() + " ... " + directory.delete());
      return;
    }
    File[] files = directory.listFiles();
    for (int i = 0; i < files.length; i++) {
      deleteTempFile(files[i]);
    }
    System.out.println("Directory will be  deleted: " + directory.getAbsolutePath() + " ... " + directory.delete());
  }

  /**
   * Order matters: folders first, because every later step needs their paths; jars are copied
   * before updateProviderXMLFile lists lib; and createServerContent writes provider.xml before it
   * is updated.
   */
  public void collectAllMethods730()
    throws IOException, ParserConfigurationException, SAXException
  {
    createSDAFolders();

    copyJARFiles();
    createManifestMF();
    createPrimaryLibraryXML();
    createSAPManifestMF();

    createBuildInfo();

    createServerContent();
    updateProviderXMLFile();
  }

  public static void main(String[] args)
    throws IOException, ParserConfigurationException, SAXException
  {
    // Expects the library folder, the output folder and the archive file name; with fewer than
    // three arguments the array access throws. The third argument is not stored by the
    // constructor; it is only used below to name the archive.
    SDAMaker_v730_create_axisproviderlibSDA sdaMaker = new SDAMaker_v730_create_axisproviderlibSDA(args[0], args[1], args[2]);

    sdaMaker.collectAllMethods730();

    // The archive is written into the output folder next to the temporary tree that sdaDir zips
    // and then deletes.
    sdaMaker.sdaDir(args[1] + File.separator + args[2]);
  }
}
