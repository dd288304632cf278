/*
 * Runs each versioned builder class by reflection over a temporary jar folder and checks the
 * single SDA it writes against the template resources for its version. For each row the builder is
 * constructed with the jar folder, the output folder and "new.sda", then its collectAllMethods
 * step and its sdaDir step are invoked in that order. The expected entries are the two manifests,
 * a descriptor whose name differs for the 700 folders, buildinfo.xml for every later folder, and
 * log-configuration.xml only for the plain 700 folder.
 */
package com.sap.extracttool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Each create class builds an SDA from a jar folder and its templates, as its main does. */
class CreateSDATest {

	@TempDir
	Path tmp;

	@ParameterizedTest
	@CsvSource({
		"SDAMaker_v700_create_axisproviderlibSDA, 700",
		"SDAMaker_v700_create_adapterlibSDA, 700jms",
		"SDAMaker_v710_create_axisproviderlibSDA, 710",
		"SDAMaker_v710_create_adapterlibSDA, 710adapterlib",
		"SDAMaker_v711_create_axisproviderlibSDA, 711",
		"SDAMaker_v711_create_adapterlibSDA, 711adapterlib",
		"SDAMaker_v730_create_axisproviderlibSDA, 730",
		"SDAMaker_v730_create_adapterlibSDA, 730adapterlib",
		"SDAMaker_v731_create_axisproviderlibSDA, 731",
		"SDAMaker_v731_create_adapterlibSDA, 731adapterlib",
		"SDAMaker_v740_create_axisproviderlibSDA, 740",
		"SDAMaker_v740_create_adapterlibSDA, 740adapterlib"})
	void createsSdaFromJarsAndTemplates(String builder, String folder) throws Exception {
		File jars = SdaFiles.jarsDir(tmp.resolve("jars"));
		File out = tmp.resolve("out").toFile();
		out.mkdirs();
		Class<?> c = Class.forName("com.sap.extracttool." + builder);
		Object maker = c.getConstructor(String.class, String.class, String.class)
				.newInstance(jars.getPath(), out.getPath(), "new.sda");
		// Characters 10 to 13 of the class name are the version digits, so
		// "SDAMaker_v710_create_adapterlibSDA" invokes collectAllMethods710.
		c.getMethod("collectAllMethods" + builder.substring(10, 13)).invoke(maker);
		c.getMethod("sdaDir", String.class).invoke(maker, out.getPath() + File.separator + "new.sda");

		assertArrayEquals(new String[] {"new.sda"}, out.list());
		Map<String, String> sda = SdaFiles.read(new File(out, "new.sda"));
		// True for both "700" and "700jms".
		boolean v700 = folder.startsWith("700");
		List<String> templates = new ArrayList<>(List.of("META-INF/MANIFEST.MF", "META-INF/SAP_MANIFEST.MF"));
		templates.add(v700 ? "META-INF/primary-library-sda-dd.xml" : "META-INF/primary-lib-dd.xml");
		if (!v700) {
			templates.add("META-INF/buildinfo.xml");
		}
		if (folder.equals("700")) {
			templates.add("server/descriptors/log-configuration.xml");
		}
		for (String t : templates) {
			// The resource path keeps the slash from the entry name, so
			// "META-INF/primary-lib-dd.xml" with folder "730" reads
			// "/resources/730/primary-lib-dd.xml".
			assertEquals(SdaFiles.resource("/resources/" + folder + t.substring(t.lastIndexOf('/'))), sda.get(t), t);
		}
		SdaFiles.assertJars(sda, v700 ? "" : "lib/");
		// The three extra entries are the two jars and server/provider.xml; for "700" that is 4
		// templates plus 3, giving 7 entries, and for "700jms" it is 3 plus 3, giving 6.
		assertEquals(templates.size() + 3, sda.size(), sda.keySet().toString());
	}
}
