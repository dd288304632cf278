/*
 * Packages a directory of jar files into an SDA archive for an adapter library. It first stages a
 * tree under a timestamped temp folder in the output directory, with META-INF, server and lib
 * subfolders. Every entry of the jars directory is copied into lib, and four META-INF descriptors
 * plus server/provider.xml are copied from classpath resources. provider.xml is then rewritten so
 * its jars block lists each copied file. sdaDir zips the staged tree into the archive path and
 * deletes the tree. The steps share state only through the path fields set by createSDAFolders, so
 * that method must run first, as collectAllMethods740 arranges.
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
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SDAMaker_v740_create_adapterlibSDA{ 
	
	static final String adapterLib = "com.sap.aii.adapter.lib.sda";
	
	/**
	 * Source directory of the jars and target directory for both the temp tree and the archive;
	 * both are set once by the constructor.
	 */
	String jarsDir;
	String outputDir;
	
	/**
	 * Paths of the staging tree, null until createSDAFolders assigns them; every later step builds
	 * its file paths from these.
	 */
	String tempDir;
	String meta_inf;
	String server;
	String lib;
	
	ZipEntry zipVar;
	
	/**
	 * sdaName is not stored; main passes the archive path to sdaDir separately.
	 */
	public SDAMaker_v740_create_adapterlibSDA(String jarsDir, String outputDir, String sdaName)
	{
		this.jarsDir=jarsDir;
		this.outputDir=outputDir;
	}

	public void createSDAFolders(){
		// The millisecond suffix gives each run its own staging folder, named "temp" followed by
		// the current time.
		tempDir =outputDir+File.separator+"temp"+System.currentTimeMillis();
		File dirTempFile = new File(tempDir);
		// mkdirs runs unless a plain file already has this name, and its result is ignored, so the
		// message prints even if the directory already existed.
		if(!dirTempFile.isFile())
		{ 
			dirTempFile.mkdirs();
			System.out.println("Temp output directory:  "+dirTempFile+" "+"created");			  
		}
		
		meta_inf = tempDir + File.separator + "META-INF";
		File meta_inf_dir = new File(meta_inf);
		if(!meta_inf_dir.isFile())
		{ 
			meta_inf_dir.mkdirs();
			System.out.println("META-INF directory:  "+meta_inf+" "+"created");
			
			// server and lib are assigned only inside this branch, that is, only when META-INF is
			// not a plain file.
			server = tempDir +File.separator+"server";
			File server_dir = new File(server);
			if(!server_dir.isFile())
			{
				server_dir.mkdirs();
				System.out.println("Server directory:  "+server+" "+"created");
			}
			
			lib = tempDir + File.separator+"lib";
			File lib_dir= new File(lib);
			if(!lib_dir.isFile())
			{
				lib_dir.mkdirs();
				System.out.println("Lib directory:  "+lib+" "+"created");
			}
			
		}
	}

    public void copyJARFiles() throws IOException{
        FileInputStream fis = null;
        FileOutputStream fos = null;
    
        File file = new File(jarsDir);
        // A missing or non-directory source only logs, and lib stays empty, so provider.xml will
        // later get an empty jars block.
        if(file.exists() && file.isDirectory()){
                // list() also returns subdirectory names; opening one as a stream throws
                // FileNotFoundException, which the catch below prints before the loop moves on.
                String fileNames [] = file.list();
                for(int i = 0 ; i < fileNames.length; i++){
                        try {
                                fis = new FileInputStream(file+File.separator+fileNames[i]);
                                // Each file keeps its name in lib, overwriting any file of the
                                // same name already there.
                                fos = new FileOutputStream(lib+File.separator+fileNames[i]);
                                System.out.println("Copy "+file+File.separator+fileNames[i]+
                                                "  to "+lib+File.separator+fileNames[i]);
                                byte[] buf = new byte[8 * 1024];
                                int count = 0;
                                int sum = 0;
                                // read returns -1 at end of stream, which ends the loop; sum only
                                // feeds the log line.
                                while ((count = fis.read(buf)) > 0) {
                                		sum = sum+count;
                                        fos.write(buf, 0, count);
                                }
                                System.out.println("Copied "+ sum +" bytes ...");
                        } catch (FileNotFoundException e) {
                                e.printStackTrace();
                        } finally {
                                try {
                                        if (fis != null)
                                                fis.close();
                                        if (fos != null)
                                                fos.close();
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }

                        }
                        }
                }else{
        	System.out.println(file+" not exist or not directory!");
        }
    }

    /**
     * Copies the bundled MANIFEST.MF byte for byte into META-INF; the three methods after it
     * follow the same pattern with other resources.
     */
    public void createManifestMF() throws IOException{
		InputStream in;
		OutputStream out;
		try {
			in = getClass().getResourceAsStream("/resources/740adapterlib/MANIFEST.MF");
			// A resource missing from the classpath is only logged, and the method returns
			// normally without writing the file.
			if (in == null){
				System.out.println("Error opening resources/740adapterlib/MANIFEST.MF");
				return;
			}else{
				System.out.println("Adding resources/740adapterlib/MANIFEST.MF"+" to the SDA");
				String manifestmf = "MANIFEST.MF";
				manifestmf = meta_inf +File.separator + manifestmf;	
				System.out.println("manifestmf is:"+manifestmf);
				File mainFile = new File(manifestmf);
				// createNewFile returns false when the file exists; the existing file is then
				// truncated and overwritten by the output stream below.
				mainFile.createNewFile();
				if(!mainFile.exists()||mainFile.isDirectory()){
					System.out.println(mainFile+" not exists ot not directory");
					return;
				}
				out = new FileOutputStream(mainFile);
				byte[] buf = new byte[1024];
				int len;
				while((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}
				// Streams are closed only on this success path; on an IOException the trace is
				// printed and the exception is rethrown to the caller.
				out.close();
				in.close();
				System.out.println("\nManifestMF is created ........");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} 
	}

    /**
     * Same copy pattern, writing primary-lib-dd.xml into META-INF.
     */
    public void createPrimaryLibraryXML() throws IOException{
		InputStream in;
		OutputStream out;
		try {
			in = getClass().getResourceAsStream("/resources/740adapterlib/primary-lib-dd.xml");
			if (in == null){
				System.out.println("Error opening resources/740adapterlib/primary-lib-dd.xml");
				return;
			}else{
				System.out.println("Adding resources/740adapterlib/primary-lib-dd.xml"+" to the SDA");
				String primarylib = "primary-lib-dd.xml";
				primarylib = meta_inf +File.separator + primarylib;	
				System.out.println("primarylib is:"+primarylib);
				File mainFile = new File(primarylib);
				mainFile.createNewFile();
				if(!mainFile.exists() || mainFile.isDirectory()){
					System.out.println(mainFile+" not exists ot not directory");
					return;
				}
				out = new FileOutputStream(mainFile);
				byte[] buf = new byte[1024];
				int len;
				while((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
				System.out.println("\n primarylib is created ........");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} 	
	}

    /**
     * Same copy pattern, writing SAP_MANIFEST.MF into META-INF.
     */
    public void createSAPManifestMF() throws IOException{
		InputStream in;
		OutputStream out;
		try {
			in = getClass().getResourceAsStream("/resources/740adapterlib/SAP_MANIFEST.MF");
			if (in == null){
				System.out.println("Error opening resources/740adapterlib/SAP_MANIFEST.MF");
				return;
			}else{
				System.out.println("Adding resources/740adapterlib/SAP_MANIFEST.MF"+" to the SDA");
				String manifestmf = "SAP_MANIFEST.MF";
				manifestmf = meta_inf +File.separator + manifestmf;	
				System.out.println("SAP_MANIFEST is:"+manifestmf);
				File mainFile = new File(manifestmf);
				mainFile.createNewFile();
				if(!mainFile.exists() || mainFile.isDirectory()){
					System.out.println(mainFile+" not exists ot not directory");
					return;
				}
				out = new FileOutputStream(mainFile);
				byte[] buf = new byte[1024];
				int len;
				while((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
				System.out.println("\n primarylib is created ........");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} 	
	}

    /**
     * Same copy pattern, writing buildinfo.xml into META-INF.
     */
    public void createBuildInfo() throws IOException{
		InputStream in;
		OutputStream out;
		String buildinfo;
		try {
			in = getClass().getResourceAsStream("/resources/740adapterlib/buildinfo.xml");
			if (in == null){
				System.out.println("Error opening resources/740adapterlib/buildinfo.xml");
				return;
			}else{
				System.out.println("Adding resources/740adapterlib/buildinfo.xml"+" to the SDA");
				buildinfo = "buildinfo.xml";
				buildinfo = meta_inf + File.separator + buildinfo;	
				System.out.println("buildinfo is:"+buildinfo);
				File mainFile = new File(buildinfo);
				mainFile.createNewFile();
				if(!mainFile.exists() || mainFile.isDirectory()){
					System.out.println(mainFile+" not exists ot not directory");
					return;
				}
				out = new FileOutputStream(mainFile);
				byte[] buf = new byte[1024];
				int len;
				while((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
				System.out.println("\n primarylib is created ........");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

    /**
     * Writes the provider.xml template into server; updateProviderXMLFile expects this file and
     * returns early without it.
     */
    public void createServerContent() throws IOException{
		InputStream in;
		OutputStream out;
		String providerxml;
		try {
			in = getClass().getResourceAsStream("/resources/740adapterlib/provider.xml");
			if (in == null){
				System.out.println("Error opening resources/740adapterlib/provider.xml");
				return;
			}else{
				System.out.println("Adding resources/740adapterlib/provider.xml"+" to the SDA");
				providerxml = "provider.xml";
				providerxml = server + File.separator + providerxml;	
				System.out.println("provider xml is:"+providerxml);
				File mainFile = new File(providerxml);
				mainFile.createNewFile();
				if(!mainFile.exists() || mainFile.isDirectory()){
					System.out.println(mainFile+" not exists ot not directory");
					return;
				}
				out = new FileOutputStream(mainFile);
				byte[] buf = new byte[1024];
				int len;
				while((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
				System.out.println("\n provider xml is created ........");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
    
    /**
     * Backs up provider.xml as provider_old.xml, then reads the backup and writes a new
     * provider.xml whose tail after </references> is replaced by a generated jars block.
     */
    public void updateProviderXMLFile() throws ParserConfigurationException, SAXException, IOException{
        String providerXMLFileName = "provider.xml";
        String providerXMLFilePath = server+File.separator+providerXMLFileName;
        String providerXMLFileNameOld = "provider_old.xml";
        BufferedReader br = null;
        PrintWriter out = null;
        String str=null;
        File providerFile = new File(providerXMLFilePath);
        if(!providerFile.exists() || providerFile.isDirectory()){
                System.out.println(providerFile+" not exists ot not directory");
                return;
        }else{
                String providerXMLFilePathOld = server+File.separator+providerXMLFileNameOld;
                File providerFileOld = new File(providerXMLFilePathOld);
                // This check only logs; the output stream below creates or truncates the backup
                // either way.
                if (!providerFileOld.exists() || providerFileOld.isDirectory())
                {
                        System.out.println(providerFileOld+" not exists or not directory");
                }
                System.out.println(providerFile+" exists!");
                br = new BufferedReader(new FileReader(providerFile));
                out = new PrintWriter(new FileOutputStream(providerFileOld));

                // readLine strips line terminators and println writes the platform separator, so
                // the backup may differ from the template in line endings only.
                while( (str = br.readLine()) != null)
                {
                        out.println(str);
                }  
                out.flush();    
                br.close();
                out.close();
    
                File libDir = new File(lib);
                String jarFileNames[] = libDir.list();
                String eol = System.getProperty("line.separator");
                String jarFilesStr = "  <jars>"+eol;
                
                br = new BufferedReader(new FileReader(providerFileOld));
                // Opening this stream truncates provider.xml at once, so until the rewrite
                // finishes the content exists only in provider_old.xml.
                out = new PrintWriter(new FileOutputStream(providerFile));

                File jarFile = null;
                for(int i = 0 ; i < jarFileNames.length ; i++){
                        System.out.println("jar names are :"+jarFileNames[i]);
                        jarFile = new File(libDir.getPath()+File.separator+jarFileNames[i]);
                        // Only regular files get an entry. For example, with a.jar and b.jar in
                        // lib the block becomes "  <jars>", then "
                        // <jar-name>lib/a.jar</jar-name>", then "
                        // <jar-name>lib/b.jar</jar-name>", then "  </jars>", in the order
                        // File.list returns them.
                        if(jarFile.isFile()){
                                System.out.println("adding to provider.xml --- "+jarFile);
                                jarFilesStr = jarFilesStr +"   <jar-name>lib/"+jarFileNames[i]+"</jar-name>"+eol;
                        }
                }
                jarFilesStr = jarFilesStr + "  </jars>" + eol;

                StringBuilder sb = new StringBuilder();
                try {
                	  while((str = br.readLine())!=null){
                                sb.append(str).append(eol);
                        }
                        
                	  // replace everything after </references> with the generated <jars> block
                	  String str_origin = sb.toString();
                	  // (?s) lets the dot match line breaks, and the greedy .* reaches the last
                	  // </provider-descriptor>. quoteReplacement keeps any $ or backslash in jar
                	  // names literal. If the template lacks </references> before
                	  // </provider-descriptor>, the text is written unchanged with no jars.
                	  String str_new = str_origin.replaceFirst("(?s)</references>.*</provider-descriptor>",Matcher.quoteReplacement("</references>"+eol+jarFilesStr+"</provider-descriptor>"+eol));
                	  
                	  // println adds one more line separator after the one already ending the
                	  // replacement.
                	  out.println(str_new);	                        
                	  out.flush();
	              
	              if (br != null)
	                  br.close();
	              if (out != null)
	                  out.close();
	              // The backup is removed only after the rewrite succeeds; the second close in
	              // finally has no further effect on streams that are already closed.
	              providerFileOld.delete();
                	                       
                } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                }finally{
                        if (br != null)
                                br.close();
                        if (out != null)
                                out.close();
                }
                
        }
    }

    /**
     * Zips everything under tempDir into sdaPath, with entry names relative to tempDir, and then
     * deletes the staging tree.
     */
    public void sdaDir(String sdaPath) throws IOException{
        File tempDirFile = new File(tempDir);
        ZipOutputStream zos = null;
        // This only logs, and zipping is still attempted.
        if(!tempDirFile.isDirectory()){
            System.err.println(tempDirFile+" is not a directory");
        }
        try {
            zos = new ZipOutputStream(new FileOutputStream(sdaPath));
            System.out.println(">>>>Creating : "+sdaPath);
            addItemsInSDA("",tempDirFile, zos);
            // Closing before the delete writes the zip's central directory so the archive is
            // complete; the repeat close in finally is then a no-op.
            zos.close();
            // The staging tree is removed only when zipping succeeds; after an IOException it is
            // left on disk.
            deleteTempFile(new File(tempDir));
        } catch (IOException e1) {
            e1.printStackTrace();
            System.err.println(e1.getMessage());
            throw e1;
        }finally{
            if (zos != null) {
	    	zos.close();
            }
        }
    }

    /**
     * Recurses depth-first, carrying in path the entry prefix built so far. For
     * tempDir/META-INF/MANIFEST.MF, the top call uses "" and recurses with "META-INF", giving
     * entry "META-INF/MANIFEST.MF". The separator is always "/", whatever the OS.
     */
    public void addItemsInSDA(String path, File dir, ZipOutputStream zout)
	throws IOException {		
	File[] files = dir.listFiles();
	FileInputStream fis = null;
	int count = 0;
	byte[] buffer = new byte[1024];
	System.out.println("Adding direcory "+path+" from "+dir);
	for (int i = 0; i < files.length; i++) {
         // Directories get no entry of their own, so an empty directory does not appear in the
         // archive.
         if (!files[i].isDirectory()) {
        	 System.out.println("Adding file "+files[i].getName());
             fis = new FileInputStream(files[i]);
             zout.putNextEntry(new ZipEntry(path+(path.equals("")?"":"/")+files[i].getName()));
             while ((count = fis.read(buffer)) > 0) {
                 zout.write(buffer, 0, count);
             }
             zout.closeEntry();
             fis.close();
         } else {
        	 addItemsInSDA(path+(path.equals("")?"":"/")+files[i].getName(), files[i], zout);
         }
	}
    }
	
    /**
     * Deletes children before their parent because File.delete fails on a non-empty directory; the
     * delete results are only printed.
     */
    public void deleteTempFile(File curf) throws IOException{
        System.out.println("Deleteing "+curf.getAbsolutePath()+" .. exists="+curf.exists());
        if(curf.isFile()){
            System.out.println("File will be  deleted: "+curf.getAbsolutePath()+" ... "+curf.delete());
            return;
        }else{
            File[] f = curf.listFiles();
            for(int i = 0; i< f.length;i++){
                deleteTempFile(f[i]);
            }
            System.out.println("Directory will be  deleted: "+curf.getAbsolutePath()+" ... "+curf.delete());
        }
    } 
    
    /**
     * The order matters: the folders set the path fields, the jars must be in lib before
     * provider.xml lists them, and provider.xml must be copied before it is updated.
     */
    public void collectAllMethods740() throws IOException, ParserConfigurationException, SAXException{
		createSDAFolders();
		copyJARFiles();
		createManifestMF();
		createPrimaryLibraryXML();
		createSAPManifestMF();
		createBuildInfo();
		createServerContent();
		updateProviderXMLFile();
    }

    /**
     * Arguments are the jars directory, the output directory and the archive file name; for "jars
     * out adapter.sda" the archive is out/adapter.sda. Fewer than three arguments throw
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String arg[]) throws IOException, ParserConfigurationException, SAXException{
    	SDAMaker_v740_create_adapterlibSDA sdaMaker = new SDAMaker_v740_create_adapterlibSDA(arg[0],arg[1],arg[2]);
        sdaMaker.collectAllMethods740();
        sdaMaker.sdaDir(arg[1]+File.separator+arg[2]);
    }    
}
