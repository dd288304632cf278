/*
 * Builds a deployable archive for an adapter library. It creates a fresh working tree under the
 * output directory and copies every entry of a jar directory into its lib folder. It writes fixed
 * descriptor files from classpath resources into META-INF and server, then rewrites
 * server/provider.xml so its jar list names each copied file. The working tree is then zipped into
 * the named archive and deleted. The path fields set by createSDAFolders are shared state read by
 * every later step, so collectAllMethods711 must run before sdaDir, as main does.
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

public class SDAMaker_v711_create_adapterlibSDA {

	static final String adapterLib="com.sap.aii.adapter.lib.sda";
	/**
	 * Directory paths shared across steps: jarsDir and outputDir come from the constructor, while
	 * tempDir, meta_inf, server and lib stay null until createSDAFolders sets them.
	 */
	String jarsDir,
		outputDir,tempDir,meta_inf,server,lib;
	ZipEntry zipVar;
	
	public SDAMaker_v711_create_adapterlibSDA(String libdir,String outdir,String zipName)
	{
		this.jarsDir=libdir;
		this.outputDir=outdir;
		
	}
	
	public void createSDAFolders(){
		File f,libf,serverf;
		// The millisecond suffix gives each run its own working tree, so repeated runs under the
		// same output directory do not reuse one; sdaDir later deletes the whole tree.
		tempDir= outputDir+File.separator+"temp" +System.currentTimeMillis();
		f=new File(tempDir);
		// mkdirs is skipped only when a regular file already holds the path; an existing directory
		// just makes mkdirs return false.
		if(!f.isFile())
		{
			f.mkdirs();
		
			System.out.println("Temp output directory:  "+f+" "+"created");
		}
		meta_inf=tempDir+File.separator+"META-INF";
		f=new File(meta_inf);
		if(!f.isFile())
		{
			f.mkdirs();
			System.out.println("META-INF directory:  "+meta_inf+" "+"created");
			// server and lib are assigned only inside this branch, which runs unless a regular
			// file already holds the META-INF path.
			server=tempDir+File.separator+"server";
			serverf=new File(server);
			if(!serverf.isFile())
			{
				serverf.mkdirs();
				System.out.println("Server directory:  "+server+" "+"created");
			}
			lib=tempDir+File.separator+"lib";
			libf=new File(lib);
			if(!libf.isFile()){
				libf.mkdirs();
				System.out.println("Lib directory:  "+lib+" "+"created");
			}
		}
	
		
	}
	
	/**
	 * Copies every entry of jarsDir into lib byte for byte. A file that cannot be opened is
	 * logged and skipped, and the loop goes on with the next name.
	 */
	public void copyJARFiles() throws IOException{
		
		File sourcef;
		FileInputStream input=null;
		FileOutputStream outputs=null;
		
		
		sourcef=new File(jarsDir);
		if(sourcef.exists() && sourcef.isDirectory()){
		String[]filenames=sourcef.list();
		
		for(int i=0;i<filenames.length;i++){
		try {
			// A subdirectory in jarsDir makes FileInputStream throw FileNotFoundException, so it
			// is logged and skipped like an unreadable file; any other IOException leaves the
			// method after the finally block closes the streams.
			input=new FileInputStream(sourcef+File.separator+filenames[i]);
			outputs=new  FileOutputStream(lib+File.separator+filenames[i]);
			System.out.println("Copy "+sourcef+File.separator+filenames[i]+"  to "+lib+File.separator+filenames[i]);
			byte[]buf=new byte[8192];
			int len,sum=0;
			while((len=input.read(buf))>0){
				sum+=len;
				outputs.write(buf,0,len);
			}
			System.out.println("Copied "+sum+" bytes ..." );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			
			try{
				if(input!=null)input.close();
				if(outputs!=null)outputs.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
		}
		
		}
		}else{
			System.out.println(sourcef+ " not exist or not directory!");
		}
	
	}
	
	public void createManifestMF() throws IOException
	{
		String manifestmf;
		FileOutputStream outputstream=null;
		// Resources are looked up from the classpath root; a missing one is logged and the method
		// returns without error, so the archive is built without that file.
		InputStream input=getClass().getResourceAsStream("/resources/711adapterlib/MANIFEST.MF");
		if (input == null) {
			System.out.println("Error opening resources/711adapterlib/MANIFEST.MF");
			 return;
		} else {
			System.out.println("Adding resources/711adapterlib/MANIFEST.MF to the SDA");
	    }
		
		try{
			String mf="MANIFEST.MF";
			manifestmf=meta_inf+File.separator+mf;
		System.out.println("manifestmf is:"+manifestmf);
		File f=new File(manifestmf);
		// createNewFile returns false for an existing file, which does no harm here because the
		// FileOutputStream below truncates it anyway.
		f.createNewFile();
		if(f.exists() && !f.isDirectory()){
		outputstream=new FileOutputStream(f);
		byte buffers[]=new byte[1024];
		int len;
		
		while((len=input.read(buffers))>0){
			outputstream.write(buffers,0,len);
			
		}
		outputstream.close();
		input.close();
		System.out.println("\nManifestMF is created ........");}
		else
			System.out.println(f+ " not exists ot not directory");
		}catch(IOException e){
			// The error is printed and rethrown, so collectAllMethods711 stops before its
			// remaining steps.
			e.printStackTrace();
			throw e;
		}
	}
	
public void createPrimaryLibraryXML() throws IOException{
		
		FileOutputStream outputs=null;
		String primarylib;
		// Same copy pattern as createManifestMF, writing META-INF/primary-lib-dd.xml.
		InputStream inputs=getClass().getResourceAsStream("/resources/711adapterlib/primary-lib-dd.xml");
		if (inputs == null) {
			System.out.println("Error opening resources/711adapterlib/primary-lib-dd.xml");
			 return;
		} else {
			System.out.println("Adding resources/711adapterlib/primary-lib-dd.xml to the SDA");
	    }
		
		try{
			String mf="primary-lib-dd.xml";
			primarylib=meta_inf+File.separator+mf;
		System.out.println("primarylib is:"+primarylib);
		File f=new File(primarylib);
		f.createNewFile();
		if(f.exists() && !f.isDirectory()){
		outputs=new FileOutputStream(f);
		byte buffer[]=new byte[1024];
		int len;
		
		while((len=inputs.read(buffer))>0){
			outputs.write(buffer,0,len);
			
		}
		outputs.close();
		inputs.close();
		System.out.println("\n primarylib is created ........");}
		else
			System.out.println(f+ " not exists ot not directory");
		}catch(IOException e){
			e.printStackTrace();
			throw e;
		}
	
		
	}
public void createSAPManifestMF() throws IOException{
		
		FileOutputStream outputs=null;
		String manifestf;
		// Same copy pattern as createManifestMF, writing META-INF/SAP_MANIFEST.MF.
		InputStream input1 =getClass().getResourceAsStream("/resources/711adapterlib/SAP_MANIFEST.MF");
		if (input1 == null) {
			System.out.println("Error opening resources/711adapterlib/SAP_MANIFEST.MF");
			 return;
		} else {
			System.out.println("Adding resources/711adapterlib/SAP_MANIFEST.MF to the SDA");
	    }
		
		try{
			String mf="SAP_MANIFEST.MF";
			manifestf=meta_inf+File.separator+mf;
		System.out.println("SAP_MANIFEST is:"+manifestf);
		File f=new File(manifestf);
		f.createNewFile();
		if(f.exists() && !f.isDirectory()){
		outputs=new FileOutputStream(f);
		byte buffer[]=new byte[1024];
		int len;
		
		while((len=input1.read(buffer))>0){
			outputs.write(buffer,0,len);
			
		}
		outputs.close();
		input1.close();
		System.out.println("\n primarylib is created ........");}
		else
			System.out.println(f+ " not exists ot not directory");
		}catch(IOException e){
			e.printStackTrace();
			throw e;
		}
	
		
	}
public void createBuildInfo() throws IOException{
	
	FileOutputStream outputs=null;
	String buildinfof;
	// Same copy pattern as createManifestMF, writing META-INF/buildinfo.xml.
	InputStream input2 =getClass().getResourceAsStream("/resources/711adapterlib/buildinfo.xml");
	if (input2 == null) {
		System.out.println("Error opening resources/711adapterlib/buildinfo.xml");
		 return;
	} else {
		System.out.println("Adding resources/711adapterlib/buildinfo.xml to the SDA");
    }
	
	try{
		String mf="buildinfo.xml";
		buildinfof=meta_inf+File.separator+mf;
	System.out.println("buildinfo is:"+buildinfof);
	File f=new File(buildinfof);
	f.createNewFile();
	if(f.exists() && !f.isDirectory()){
	outputs=new FileOutputStream(f);
	byte buffer[]=new byte[1024];
	int len;
	
	while((len=input2.read(buffer))>0){
		outputs.write(buffer,0,len);
		
	}
	outputs.close();
	input2.close();
	System.out.println("\n primarylib is created ........");}
	else
		System.out.println(f+ " not exists ot not directory");
	}catch(IOException e){
		e.printStackTrace();
		throw e;
	}


	
  } 

public void createServerContent() throws IOException{
	
	FileOutputStream outputs=null;
	String servercontentxml;
	// provider.xml goes into server rather than META-INF; updateProviderXMLFile later replaces its
	// jar section and returns early if this resource was missing.
	InputStream input1 =getClass().getResourceAsStream("/resources/711adapterlib/provider.xml");
	if (input1 == null) {
		System.out.println("Error opening resources/711adapterlib/provider.xml");
		 return;
	} else {
		System.out.println("Adding resources/711adapterlib/provider.xml to the SDA");
    }
	
	try{
		String mf="provider.xml";
		servercontentxml=server+File.separator+mf;
	System.out.println("provider xml is:"+servercontentxml);
	File f=new File(servercontentxml);
	f.createNewFile();
	if(f.exists() && !f.isDirectory()){
	outputs=new FileOutputStream(f);
	byte buffer[]=new byte[1024];
	int len;
	
	while((len=input1.read(buffer))>0){
		outputs.write(buffer,0,len);
		
	}
	outputs.close();
	input1.close();
	System.out.println("\n provider xml is created ........");}
	else
		System.out.println(f+ " not exists ot not directory");
	}catch(IOException e){
		e.printStackTrace();
		throw e;
	}

	
}

@SuppressWarnings("resource")
public void updateProviderXMLFile() throws ParserConfigurationException,
		SAXException, IOException {

	File providerFile = null, oldProviderFile = null;
	String providerxml = "provider.xml", old_provider = "provider_old.xml",s = null;
	BufferedReader reader = null;
	PrintWriter writer = null;
	providerFile = new File(server + File.separator + providerxml);
	
	// check provider.xml
	if (!providerFile.exists() || providerFile.isDirectory()) {
		System.out.println(providerFile + " not exists ot not directory");
		return;
	}
	
	oldProviderFile = new File(server + File.separator + old_provider);
	
	// check provider_old.xml
	if (!oldProviderFile.exists() || oldProviderFile.isDirectory()) {
		System.out.println(oldProviderFile + " not exists or not directory");
	}
	
	System.out.println(providerFile + " exists!");
	// The original is copied line by line into provider_old.xml so provider.xml can be reopened
	// for writing, which truncates it, while its text stays readable from the copy.
	reader = new BufferedReader(new FileReader(providerFile));
	writer = new PrintWriter(new FileOutputStream(oldProviderFile));
	while ((s = reader.readLine()) != null) {
		writer.println(s);
	}
	writer.flush();
	reader.close();
	writer.close();

	// get the all jars
	File jarFile = null;
	File libDir = new File(lib);
	String[] jars = libDir.list();
	
	String separator = System.getProperty("line.separator");
	// With lib holding a.jar and b.jar, text ends up as "  <jars>", "
	// <jar-name>lib/a.jar</jar-name>", "   <jar-name>lib/b.jar</jar-name>", "  </jars>", each
	// followed by the line separator.
	String text = "  <jars>" + separator;
	
	reader = new BufferedReader(new FileReader(oldProviderFile));
	writer = new PrintWriter(new FileOutputStream(providerFile));

	for (int i = 0; i < jars.length; i++) {
		System.out.println("jar names are :" + jars[i]);
		jarFile =new File(libDir.getPath()+File.separator+jars[i]);
		// Only regular files are listed, so subdirectories of lib get no jar-name entry; names
		// follow the order File.list returns, which is not sorted.
		if (jarFile.isFile()) {
			System.out.println("adding to provider.xml --- " + jarFile);
			text = text + "   <jar-name>lib/" + jars[i] + "</jar-name>"
					+ separator;
		}
	}
	text = text + "  </jars>" + separator;
	
	// Lines are rejoined with the platform separator. DOTALL in the pattern lets .* cross those
	// breaks, and being greedy it spans from the first </references> to the last
	// </provider-descriptor>. With no </references> the text is written back unchanged, and
	// quoteReplacement keeps any $ or \ in a jar name literal.
	StringBuilder builder = new StringBuilder();
	try {
		while ((s = reader.readLine()) != null) {
			builder.append(s).append(separator);
		}
		// replace everything after </references> with the jar list
		String str = builder.toString().replaceFirst("(?s)</references>.*</provider-descriptor>",
				Matcher.quoteReplacement("</references>" + separator + text + "</provider-descriptor>" + separator));
		// println appends one more separator after the one already ending the replacement.
		writer.println(str);
		writer.flush();
		if (reader != null) {
			reader.close();
		}
		if (writer != null) {
			writer.close();
		}
		// The temporary copy is removed only after the new provider.xml has been written and
		// closed.
		oldProviderFile.delete();
	} catch (FileNotFoundException e3) {
		e3.printStackTrace();
	} finally {
		if (reader != null) {
			reader.close();
		}
		if (writer != null) {
			writer.close();
		}
	}

}
	
	public void sdaDir(String sdaDir)throws IOException{
	File tempD=new File(tempDir);
	ZipOutputStream zip=null;
	
	
	// Only reported here; the code goes on to open the archive regardless.
	if(!tempD.isDirectory()){
		System.err.println(tempD+" is not a directory");
		
	}
	
	try{
		// The archive path lies in outputDir beside tempDir, not inside it, so the walk below
		// never adds the archive to itself.
		zip=new  ZipOutputStream(new FileOutputStream(sdaDir));
		System.out.println(">>>>Creating : " + sdaDir);
		// An empty prefix makes entry names relative to tempDir, such as META-INF/MANIFEST.MF or
		// lib/a.jar.
		addItemsInSDA("",tempD,zip);
		zip.close();
		// The working tree is removed only after zipping finished; on an IOException it is left on
		// disk.
		deleteTempFile(new File(tempDir));
	}catch(IOException e){
		e.printStackTrace();
		System.err.println(e.getMessage());
		throw e;
	}finally{
		if(zip !=null){
			zip.close();
		}
	}
	
	}
	
	public void addItemsInSDA(String folderPath,File sdadir,ZipOutputStream zipO)throws IOException{
		File[]files=sdadir.listFiles();
		int len=0;
		byte buf[]=new byte[1024];
		FileInputStream in=null;
		System.out.println("Adding direcory " + folderPath+" from "+sdadir);
		
		for(int i=0;i<files.length;i++){
			if(!files[i].isDirectory()){
				System.out.println("Adding file " + files[i].getName());
				in=new FileInputStream(files[i]);
				// Entry names use '/' whatever File.separator is, and the prefix gets a slash only
				// when non-empty, so root files carry no leading '/'. Empty directories produce no
				// entry.
				zipO.putNextEntry(new ZipEntry(folderPath + (folderPath.equals("") ? "" : "/")+ files[i].getName()));

				while((len=in.read(buf))>0){
					zipO.write(buf,0,len);
				}
				zipO.closeEntry();
				in.close();
				
			}else{
				addItemsInSDA(folderPath +(folderPath.equals("") ? "" : "/")+files[i].getName(),files[i],zipO);
			}
		}
	}
	
	public void deleteTempFile(File f)throws IOException{
		System.out.println("Deleteing "+f.getAbsolutePath()+" .. exists="+f.exists());
		
		// Depth-first: children are deleted before their directory, because File.delete fails on a
		// non-empty directory and only reports false.
		if(f.isFile()){
			System.out.println("File will be  deleted: "+f.getAbsolutePath()+" ... "+f.delete());
			return;
		}
		
		File[]files=f.listFiles();
		for(int i=0;i<files.length;i++){
			deleteTempFile(files[i]);
		}
		System.out.println("Directory will be  deleted: "+f.getAbsolutePath()+" ... "+f.delete());
		
	}
	
	public void collectAllMethods711() throws IOException, ParserConfigurationException, SAXException{
		// Order matters: createSDAFolders sets the paths the rest use, and copyJARFiles fills lib
		// before updateProviderXMLFile lists it. createServerContent must also write provider.xml
		// before it is rewritten.
		createSDAFolders();
		copyJARFiles();
		createManifestMF();
		createPrimaryLibraryXML();
		createSAPManifestMF();
		createBuildInfo();
		createServerContent();
		updateProviderXMLFile();
	}
	
	public static void main(String args[]) throws IOException, ParserConfigurationException, SAXException{
		
		// args[0] is the jar directory, args[1] the output directory holding both the working tree
		// and the archive, and args[2] the archive file name; the constructor does not store its
		// third argument, so the name is passed again to sdaDir.
		SDAMaker_v711_create_adapterlibSDA  sda711=new SDAMaker_v711_create_adapterlibSDA(args[0],args[1],args[2]);
		sda711.collectAllMethods711();
		sda711.sdaDir(args[1]+File.separator+args[2]);
		
	}
}
