/*
 * Builds a zip archive that packages a directory of library jars together with descriptor files
 * bundled on the classpath. main creates the builder, runs collectAllMethods710 to fill a
 * timestamped temp tree (META-INF, server, lib) with the copied jars and the resource files, and
 * has updateProviderXMLFile rewrite provider.xml so its jars block lists every regular file in
 * lib. sdaDir then zips that tree into the target file and deletes the tree. The fields tempDir,
 * meta_inf, server and lib are shared state set by createSDAFolders, so it must run before every
 * other step; otherwise paths are built from null.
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

/**
 *
 * This class does the work of creating the axis provider library SDA file for the PI 7.10 Env,
 * containing the jars of the given axis lib directory.
 *
 * NOTE: There are lot of parts where files are hardcoded!
 *
 */
public class SDAMaker_v710_create_axisproviderlibSDA
{
	static final String  axisProvlib = "com.sap.aii.af.axisproviderlib.sda";
	String strSCA;
	String axisLibDir;
	String outputDir;
	/**
	 * Set by createSDAFolders to outputDir, then a separator and "temp" plus
	 * System.currentTimeMillis(), e.g. out/temp1234, so repeated runs into the same output
	 * directory normally get distinct temp trees.
	 */
	String tempDir;

	/**
	 * meta_inf, server and lib are subdirectories of tempDir; they stay null if createSDAFolders
	 * finds a regular file at the temp path.
	 */
	String meta_inf;
	String server;
	String lib;

	ZipEntry zipVar;

	/**
	 * Only records the jar directory and output directory; nothing on disk is touched until
	 * createSDAFolders runs.
	 */
	public SDAMaker_v710_create_axisproviderlibSDA(String libDir, String outputDir, String SDAName)
	{
			this.axisLibDir = libDir;
			this.outputDir = outputDir;
	}

	public void createSDAFolders()
	{
		tempDir = outputDir + File.separator +  "temp" + System.currentTimeMillis();
		File temp = new File(tempDir);
		// mkdirs also creates any missing parents, including outputDir itself; if a regular file
		// already has the temp name, no directories are created and the three subpaths are left
		// unset.
		if(!temp.isFile()){
   			temp.mkdirs();
   			System.out.println("Temp output directory:  " + temp + " " + "created");
		 	meta_inf = tempDir + File.separator +  "META-INF";
		 	File meta_inf_f = new File(meta_inf);
			 if(!meta_inf_f.isFile()){
				meta_inf_f.mkdirs();
		   		System.out.println("META-INF directory:  " + meta_inf + " " + "created");
		 	}
		 	server = tempDir + File.separator +  "server";
		 	File server_f = new File(server);
			 if(!server_f.isFile()){
			 	server_f.mkdirs();
		   		System.out.println("Server directory:  " + server + " " + "created");
		 	}
		 	lib = tempDir + File.separator +  "lib";
		 	File lib_f = new File(lib);
			 if(!lib_f.isFile()){
			 	lib_f.mkdirs();
		   		System.out.println("Lib directory:  " + lib + " " + "created");
		 	}
		}
	}

	/*
	 * Copies the jars of the axis lib directory to the lib directory of the SDA
	 */
	public void copyJARFiles() throws IOException{
		FileInputStream fin = null;
   		FileOutputStream fout = null;

	 	// Rebuilt from tempDir, so it matches the value createSDAFolders stored.
	 	lib = tempDir + File.separator +  "lib";

		File axis_lib = new File(axisLibDir);
		if(axis_lib.exists() && axis_lib.isDirectory()){

			// list returns every entry name, not just jars; a subdirectory makes FileInputStream
			// throw FileNotFoundException, which is printed and the loop moves to the next name.
			String[] jarNames = axis_lib.list();
			for(int i=0; i<jarNames.length; i++){

				try{
		    		fin = new FileInputStream(axis_lib + File.separator + jarNames[i]);
		    		fout = new FileOutputStream(lib + File.separator + jarNames[i]);

		    		System.out.println("Copy " + axis_lib + File.separator + jarNames[i] + "  to " + lib + File.separator + jarNames[i]);
		    		int readCount;
					int totalCount = 0;
					int bufSize = 8*1024;
					byte[] buffer = new byte[bufSize];
					// Copies in 8 KB chunks until read returns -1 at end of stream; totalCount is
					// kept only for the log line.
					while ( (readCount = fin.read(buffer)) > 0 ) {
						totalCount = totalCount + readCount;
						fout.write(buffer,0,readCount);
					}
					System.out.println("Copied " + totalCount + " bytes ...");
				}
		   		catch(FileNotFoundException fnfe){
		   			fnfe.printStackTrace();
			    }
		   		finally{
		    		try{
						if(fin != null)
							fin.close();
						if(fout != null)
							fout.close();
			    	}
		   			catch(Exception e){
		   				e.printStackTrace();
		   			}
				}

			}

		}
		else{
				System.out.println ( axis_lib + " not exist or not directory!");
			}
	}

	/*
	 * Creates the MANIFEST.MF of the PI 7.10 SDA from the bundled resource.
	 */
	public void createManifestMF()throws IOException{

   		try{
   			// The leading slash makes the path absolute on the classpath; a null stream means the
   			// resource is missing, and the method returns without error, leaving META-INF without
   			// this file.
   			InputStream is = getClass().getResourceAsStream("/resources/710/MANIFEST.MF");
   			if(is == null){
   				System.out.println("Error opening resources/710/MANIFEST.MF");
   				return;
   			} else {
   				System.out.println("Adding resources/710/MANIFEST.MF to the SDA");
   			}

			String manifestName = "MANIFEST.MF";
		 	String manifestmf = meta_inf + File.separator + manifestName;
		 	System.out.println("manifestmf is:" + manifestmf);

		 	File manifest = new File(manifestmf);
		 	// createNewFile returns false if the file already exists; the FileOutputStream below
		 	// truncates it either way, so a rerun overwrites rather than appends.
		 	manifest.createNewFile();

		 	if(manifest.exists() && !manifest.isDirectory()){

		 		FileOutputStream fout = new FileOutputStream(manifest);
			 	byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) > 0) {
					fout.write(buffer, 0, len);
				}

				fout.close();
				is.close();

				System.out.println("\nManifestMF is created ........");
			}
			else{
				System.out.println(manifest + " not exists ot not directory");
			}

		}

		catch (IOException e) {
		    e.printStackTrace();
		    // The stack trace is printed and the exception is still rethrown, so
		    // collectAllMethods710 stops at the first I/O failure.
		    throw e;
		}

	}

	/*
	 * Creates the primary library XML of the PI 7.10 SDA from the bundled resource.
	 */
	public void createPrimaryLibraryXML()throws IOException{

   		try{
   			// Same copy pattern as createManifestMF, writing primary-lib-dd.xml into META-INF
   			// under the same name as the resource.
   			InputStream is = getClass().getResourceAsStream("/resources/710/primary-lib-dd.xml");
   			if(is == null){
   				System.out.println("Error opening resources/710/primary-lib-dd.xml");
   				return;
   			} else {
   				System.out.println("Adding resources/710/primary-lib-dd.xml to the SDA");
   			}

			String primarylibname = "primary-lib-dd.xml";
		 	String primarylib = meta_inf + File.separator + primarylibname;
		 	System.out.println("primarylib is:" + primarylib);

		 	File primaryfile = new File(primarylib);
		 	primaryfile.createNewFile();

		 	if(primaryfile.exists() && !primaryfile.isDirectory()){

		 		FileOutputStream fout = new FileOutputStream(primaryfile);

			 	byte[] buffer = new byte[1024];
				int len;

				while ((len = is.read(buffer)) > 0) {
					fout.write(buffer, 0, len);
				}

				fout.close();
				is.close();

				System.out.println("\n primarylib is created ........");
			}
			else{
				System.out.println(primaryfile + " not exists ot not directory");
			}

		}

		catch (IOException e) {
		    e.printStackTrace();
		    throw e;
		}

	}

	/*
	 * Creates the SAP_MANIFEST.MF of the PI 7.10 SDA from the bundled resource.
	 */
	public void createSAPManifestMF()throws IOException{

   		try{
   			// Same copy pattern, writing SAP_MANIFEST.MF into META-INF; updateSAPManifestMF edits
   			// this copy in place.
   			InputStream is = getClass().getResourceAsStream("/resources/710/SAP_MANIFEST.MF");
   			if(is == null){
   				System.out.println("Error opening resources/710/SAP_MANIFEST.MF");
   				return;
   			} else {
   				System.out.println("Adding resources/710/SAP_MANIFEST.MF to the SDA");
   			}

			String sapmanifestname = "SAP_MANIFEST.MF";
		 	String sapmanifest = meta_inf + File.separator + sapmanifestname;
		 	System.out.println("SAP_MANIFEST is:" + sapmanifest);

		 	File sapmanifestfile = new File(sapmanifest);
		 	sapmanifestfile.createNewFile();

		 	if(sapmanifestfile.exists() && !sapmanifestfile.isDirectory()){

		 		FileOutputStream fout = new FileOutputStream(sapmanifestfile);

			 	byte[] buffer = new byte[1024];
				int len;

				while ((len = is.read(buffer)) > 0) {
					fout.write(buffer, 0, len);
				}

				fout.close();
				is.close();

				System.out.println("\n primarylib is created ........");
			}
			else{
				System.out.println(sapmanifestfile + " not exists ot not directory");
			}

		}

		catch (IOException e) {
		    e.printStackTrace();
		    throw e;
		}

	}

	/*
	 * Creates the buildinfo xml of the PI 7.10 SDA from the bundled resource.
	 */
	public void createBuildInfo()throws IOException{

   		try{
   			// Same copy pattern, writing buildinfo.xml into META-INF.
   			InputStream is = getClass().getResourceAsStream("/resources/710/buildinfo.xml");
   			if(is == null){
   				System.out.println("Error opening resources/710/buildinfo.xml");
   				return;
   			} else {
   				System.out.println("Adding resources/710/buildinfo.xml to the SDA");
   			}

			String buildinfoname = "buildinfo.xml";
		 	String buildinfo = meta_inf + File.separator + buildinfoname;
		 	System.out.println("buildinfo is:" + buildinfo);

		 	File buildinfofile = new File(buildinfo);
		 	buildinfofile.createNewFile();

		 	if(buildinfofile.exists() && !buildinfofile.isDirectory()){

		 		FileOutputStream fout = new FileOutputStream(buildinfofile);

			 	byte[] buffer = new byte[1024];
				int len;

				while ((len = is.read(buffer)) > 0) {
					fout.write(buffer, 0, len);
				}

				fout.close();
				is.close();

				System.out.println("\n primarylib is created ........");
			}
			else{
				System.out.println(buildinfofile + " not exists ot not directory");
			}

		}

		catch (IOException e) {
		    e.printStackTrace();
		    throw e;
		}

	}

	/*
	 * Creates the provider.xml under the server directory for 710 version of SDA.
	 * It is updated with the jars list by updateProviderXMLFile()
	 */
	public void createServerContent()throws IOException{

   		try{
   			// Unlike the other resources, this one goes under server, where updateProviderXMLFile
   			// later reads and rewrites it.
   			InputStream is = getClass().getResourceAsStream("/resources/710/provider.xml");
   			if(is == null){
   				System.out.println("Error opening resources/710/provider.xml");
   				return;
   			} else {
   				System.out.println("Adding resources/710/provider.xml to the SDA");
   			}

			String providerxmlname = "provider.xml";
		 	String providerxml = server + File.separator + providerxmlname;
		 	System.out.println("provider xml is:" + providerxml);

		 	File providerxmlFile = new File(providerxml);
		 	providerxmlFile.createNewFile();

		 	if(providerxmlFile.exists() && !providerxmlFile.isDirectory()){

		 		FileOutputStream fout = new FileOutputStream(providerxmlFile);

			 	byte[] buffer = new byte[1024];
				int len;

				while ((len = is.read(buffer)) > 0) {
					fout.write(buffer, 0, len);
				}

				fout.close();
				is.close();

				System.out.println("\n provider xml is created ........");
			}
			else{
				System.out.println(providerxmlFile + " not exists ot not directory");
			}

		}

		catch (IOException e) {
		    e.printStackTrace();
		    throw e;
		}

	}

	/*
	 * Updates the provider.xml with the list of jars using jars xml block handled by PI 7.10.
	 */
	public void updateProviderXMLFile() throws  ParserConfigurationException, SAXException, IOException{
        // the jars block requires list all the jars so we update it as per the jars list
        // create a copy of provider.xml and write the updated content back to provider.xml

        String   providerxml = "provider.xml";
        String  strProvider = server + File.separator + providerxml;
        String strOldProvider = "provider_old.xml";
        BufferedReader inputStream = null;
		PrintWriter outputStream = null;
		String l = null;
		File conf = new File(strProvider);
		// The whole rewrite runs only when provider.xml is present as a file; otherwise the method
		// just prints a message.
		if(conf.exists() && !conf.isDirectory()) {
		String  strOLdProvider = server + File.separator + strOldProvider;
		File confOld = new File(strOLdProvider);
		// Informational only: provider_old.xml normally does not exist yet and is created by the
		// FileOutputStream below.
		if(!confOld.exists() || confOld.isDirectory())
		{
			System.out.println(confOld + " not exists or not directory");
		}
		System.out.println(conf + " exists!");
	    // The first pass copies provider.xml line by line into provider_old.xml, because
	    // provider.xml is truncated when it is reopened for writing and its content must be read
	    // back from the copy.
	    inputStream=new BufferedReader(new FileReader(conf));
	    outputStream=new PrintWriter(new FileOutputStream(confOld ));
	    // copy provider.xml for future operation(to be deleted later)
	    while ((l = inputStream.readLine()) != null)
	        {
	        	 outputStream.println(l);
	        }
        outputStream.flush();
        inputStream.close();
        outputStream.close();
        //iterate through list of jar and place it in jarsBlock
        File libDir = new File(lib);
        // Names come in File.list order, which the platform does not specify, so the jar-name
        // entries follow that order.
        String[] jarNames = libDir.list();
        String line_split = System.getProperty("line.separator");
        String jarsBlock = "  <jars>" + line_split;
        File jarFile = null;

        // The reader on the copy is opened before the writer truncates provider.xml, so the
        // original text survives in provider_old.xml.
        inputStream=new BufferedReader(new FileReader(confOld));
        outputStream=new PrintWriter(new FileOutputStream(conf ));
        String jarName = null;
        for (int i=0; i<jarNames.length; i++) {
			System.out.println ("jar names are :" + jarNames[i]);
			jarName = jarNames[i];
			jarFile = new File(libDir.getPath()+File.separator+jarName);
			// Only regular files become entries; subdirectories of lib are skipped.
			if(jarFile.isFile()) {
				System.out.println("adding to provider.xml --- "+jarFile);
				// For lib holding a.jar and b.jar the block becomes "  <jars>", "
				// <jar-name>lib/a.jar</jar-name>", "   <jar-name>lib/b.jar</jar-name>", "
				// </jars>", each followed by the platform line separator.
				jarsBlock += "   <jar-name>lib/" + jarName + "</jar-name>" + line_split;
			}
		}
		jarsBlock += "  </jars>" + line_split;
		StringBuilder originalText = new StringBuilder();
		String newProvider;

		try{
			  // read the copy of provider.xml.
		  while ((l = inputStream.readLine()) != null)
		  {
		    originalText.append(l);
		    originalText.append(line_split);
		  }
		  // replace everything after </references> with the jars block.
		  newProvider =  originalText.toString().replaceFirst("(?s)</references>.*</provider-descriptor>",
		    Matcher.quoteReplacement("</references>" + line_split +  jarsBlock + "</provider-descriptor>" + line_split));
		  // write it back.
		  outputStream.println(newProvider);
		  outputStream.flush();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		  {
			if(inputStream != null){
				inputStream.close();
			}
			if(outputStream != null)
				outputStream.close();
		  }


		// delete the provider_old.xml created to create a proper jars block in provider.xml
		confOld.delete();
		}
		else{
			System.out.println(conf + " not exists ot not directory");
		}
        }

	/*
	 * Replaces the value 0000 with 0001 in the SAP_MANIFEST.MF file.
	 */
	public void updateSAPManifestMF()throws IOException{

        String   sapManifestMF = "SAP_MANIFEST.MF";
        String   oldValue = "0000";
		String   newValue = "0001";
        String strOldSapManifestMF = "SAP_MANIFEST_old.MF";


        BufferedReader inputStream = null;
		PrintWriter outputStream = null;
        String l = null;

        String   strSapManifestMF = meta_inf + File.separator + sapManifestMF;
        File conf = new File(strSapManifestMF);
		// Only reports the problem; if the file is absent, the FileReader below throws
		// FileNotFoundException out of the method.
		if(!conf.exists() || conf.isDirectory())
		{
			System.out.println(conf + " not exists or not directory");
		}

        String strOldFile = meta_inf + File.separator + strOldSapManifestMF;
        File confOld = new File(strOldFile);
		System.out.println(conf + "exists!");
	    inputStream=new BufferedReader(new FileReader(conf));
	    // Same two-pass scheme as updateProviderXMLFile: copy to SAP_MANIFEST_old.MF first, then
	    // read the copy while truncating and rewriting the original.
	    outputStream=new PrintWriter(new FileOutputStream(confOld ));

	    // copy SAP_MANIFEST.MF for future operation
	    while ((l = inputStream.readLine()) != null)
	        {
	        	 outputStream.println(l);
	        }
        outputStream.flush();
        inputStream.close();
        outputStream.close();

		inputStream=new BufferedReader(new FileReader(confOld));
		outputStream=new PrintWriter(new FileOutputStream(conf ));

        try{
			while ((l = inputStream.readLine()) != null) {
				// A line is rewritten only when the first occurrence of 0000 starts after its
				// first character; replaceAll then changes every non-overlapping match on it, e.g.
				// "x: 00000" becomes "x: 00010".
				if (l.indexOf(oldValue) > 0) {
					l = l.replaceAll(oldValue, newValue);
				}
				outputStream.println(l);
			}
		    outputStream.flush();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(inputStream != null){
				inputStream.close();
			}
			if(outputStream != null)
				outputStream.close();
		}

		confOld.delete();
    }

	/*
	 * Assemble the zip file
	 */
	public void sdaDir(String outputSda)throws IOException{
		File source = new File(tempDir);
		ZipOutputStream out = null;
		// Only reports; the zipping below still runs on the given path.
		if (!source.isDirectory()) {
			System.err.println(source + " is not a directory");
		}
		try {
		    out = new ZipOutputStream(new FileOutputStream(outputSda));
		    System.out.println(">>>>Creating : " + outputSda);
		    // An empty prefix puts the temp tree's subdirectories at the archive root, so entries
		    // look like META-INF/MANIFEST.MF and lib/a.jar.
		    addItemsInSDA("", source, out);
			// Closing before deleteTempFile finishes the archive on disk; the temp tree is deleted
			// only when zipping succeeds, so after an exception it stays for inspection.
			out.close();
			// deleting the temp dir created ...
			deleteTempFile(new File(tempDir));
		}
		catch (IOException e)
		  {

				e.printStackTrace();
				System.err.println(e.getMessage());
				throw e;

		  }
		finally
		{
			if(out != null)
		        out.close();
		}
	}

	/**
	 * Recurses depth-first, joining names with "/" rather than File.separator so entry names use
	 * forward slashes on every OS; directories get no entry of their own, so an empty directory
	 * adds nothing.
	 */
	public void addItemsInSDA(String path, File dir, ZipOutputStream out)throws IOException{

		File[] dirItems = dir.listFiles();
		int readCount = 0;
		int bufSize = 1024;
		byte[] buffer = new byte[bufSize];
		FileInputStream  in = null;

		System.out.println("Adding direcory " + path + " from " + dir);

		for(int i=0; i<dirItems.length; i++){

			if(!dirItems[i].isDirectory()){

				System.out.println("Adding file " + dirItems[i].getName());

				in = new FileInputStream(dirItems[i]);
				// The prefix is empty only at the top level, which avoids a leading slash: path
				// "META-INF" and file MANIFEST.MF give entry META-INF/MANIFEST.MF.
				out.putNextEntry(new ZipEntry(path +  (path.equals("") ? "" : "/") + dirItems[i].getName()));

				while ( (readCount = in.read(buffer)) > 0 )
		  			out.write(buffer,0,readCount);

		  		out.closeEntry();
		  		in.close();
	  		}
	  		else{
	  			addItemsInSDA(path + (path.equals("") ? "" : "/") + dirItems[i].getName(), dirItems[ i ], out);
	  		}
		}
	}


	/*
	 * deleting the temp files and directories
	 */
	public void deleteTempFile(File fileName) throws IOException {
		System.out.println("Deleteing " + fileName.getAbsolutePath() + " .. exists=" + fileName.exists());
		// Files are deleted directly; the result of delete is only printed, so a failed delete
		// does not stop the cleanup or raise an error.
		if (fileName.isFile()){
			System.out.println("File will be  deleted: " + fileName.getAbsolutePath() + " ... " + fileName.delete());
			return;
		}

		// Children are removed first because File.delete does not remove a directory that still
		// has entries.
		File[] dirItems = fileName.listFiles();

		for (int i=0;i<dirItems.length;i++) {
			deleteTempFile(dirItems[i]);
		}

		System.out.println("Directory will be  deleted: " + fileName.getAbsolutePath() + " ... " + fileName.delete());

	}

	/*
	 * method to call all specific 710 parts for creation of the SDA
	 */
	public void collectAllMethods710() throws IOException, ParserConfigurationException, SAXException{

		// Order matters: folders before any copy, jars copied into lib and provider.xml written
		// under server before updateProviderXMLFile builds the jars block from them.
		createSDAFolders();
		copyJARFiles();
		createManifestMF();
		createPrimaryLibraryXML();
		createSAPManifestMF();
		createBuildInfo();
		createServerContent();
		updateProviderXMLFile();
	}

	public static void main(String[] args) throws IOException, ParserConfigurationException, SAXException
	{
        // first argument is the directory for axisprovider jars
        // second one is the target directory where the zip will be created
        // third one is the file name of the SDA created in the target directory
		SDAMaker_v710_create_axisproviderlibSDA sdaMaker = new SDAMaker_v710_create_axisproviderlibSDA(args[0], args[1], args[2]);
		// 7.10 system
		sdaMaker.collectAllMethods710();
		// The archive is written to the output directory under the given file name; fewer than
		// three arguments makes the args access above throw ArrayIndexOutOfBoundsException.
		sdaMaker.sdaDir(args[1] + File.separator + args[2]);
    }
}
