package com.sap.extracttool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: makes the jar folders and SCAs the builders take, and reads back the SDAs they write.
 */
public final class SdaFiles {

	/**
	 * The builders' output is checked against these names, and the UI test types them as its jar
	 * listing.
	 */
	public static final String[] JARS = {"a.jar", "b.jar"};

	/** A folder holding two small jars. */
	public static File jarsDir(Path dir) throws IOException {
		Files.createDirectories(dir);
		for (String jar : JARS) {
			// Each jar is a real zip with one text entry, so the builders can open it.
			Files.write(dir.resolve(jar), zip(Map.of("x/" + jar + ".txt", jar)));
		}
		return dir.toFile();
	}

	/**
	 * An SCA with an axis provider lib SDA and an adapter lib SDA under DEPLOYARCHIVES, each with
	 * lib/old.jar unless emptyLib, and a version "0000" in both manifests. Like many zip tools it
	 * writes no directory entries, but for an empty lib/. A cut SDA ends inside its last file.
	 */
	public static File sca(Path file, boolean emptyLib, boolean cut) throws IOException {
		// The TreeMap keeps entries sorted, so server/provider.xml is always the last file in each
		// SDA, and the cut falls inside it.
		Map<String, Object> sca = new TreeMap<>();
		for (String lib : new String[] {"com.sap.aii.af.axisproviderlib", "com.sap.aii.adapter.lib"}) {
			Map<String, Object> sda = new TreeMap<>();
			sda.put("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nImplementation-Version: 7.31.0000\n");
			sda.put("META-INF/SAP_MANIFEST.MF", "keyname: " + lib + "\nkeycounter: 7.31.0000\n");
			sda.put("server/provider.xml", "<provider-descriptor>\n<references>\n</references>\n<jars>\n"
					+ "<jar-name>lib/old.jar</jar-name>\n</jars>\n</provider-descriptor>\n");
			if (!emptyLib) {
				sda.put("lib/old.jar", "old");
			} else {
				// A null value writes "lib/" with no data, which zip readers take as a directory.
				sda.put("lib/", null);
			}
			// The SDA is zipped whole and stored as raw bytes inside the SCA.
			byte[] bytes = zip(sda);
			if (cut) {
				// drops the last file's 16-byte data descriptor and 4 bytes of its data; the central
				// directory's offset stands 6 bytes before the end
				bytes = Arrays.copyOf(bytes, ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt(bytes.length - 6) - 20);
			}
			sca.put("DEPLOYARCHIVES/" + lib + ".sda", bytes);
		}
		Files.write(file, zip(sca));
		return file.toFile();
	}

	/** Entry name to text; directory entries are left out. */
	public static Map<String, String> read(File zip) throws IOException {
		Map<String, String> entries = new TreeMap<>();
		try (ZipFile zf = new ZipFile(zip)) {
			for (ZipEntry e : Collections.list(zf.entries())) {
				// Directory entries such as "lib/" are skipped, so only files are counted.
				if (!e.isDirectory()) {
					try (InputStream in = zf.getInputStream(e)) {
						entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
					}
				}
			}
		}
		return entries;
	}

	public static String resource(String path) throws IOException {
		try (InputStream in = SdaFiles.class.getResourceAsStream(path)) {
			// A missing resource gives null here and so a NullPointerException.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Checks that the SDA holds the two jars and that provider.xml lists exactly them. */
	public static void assertJars(Map<String, String> sda, String prefix) {
		String provider = sda.get("server/provider.xml");
		// Only jar names after the references block are counted.
		String jars = provider.substring(provider.indexOf("</references>"), provider.indexOf("</provider-descriptor>"));
		for (String jar : JARS) {
			assertTrue(sda.containsKey(prefix + jar), prefix + jar);
			assertTrue(jars.contains("<jar-name>" + prefix + jar + "</jar-name>"), provider);
		}
		// The count must equal JARS.length, so an extra name such as lib/old.jar fails the check.
		assertEquals(JARS.length, jars.split("<jar-name>").length - 1, provider);
	}

	private static byte[] zip(Map<String, ?> entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, ?> e : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				Object v = e.getValue();
				if (v != null) {
					// Byte arrays go in unchanged, and anything else is written as UTF-8 text.
					out.write(v instanceof byte[] ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8));
				}
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
