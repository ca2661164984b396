/*
 * Scans every Java source under src/main/java for resource lookups and checks each one against the
 * resource table Robolectric loads. BY_FIELD finds R.type.name fields and getResId calls naming an
 * R class. BY_NAME finds ResourceUtil lookups by name. Each match is resolved to the committed R
 * field's id by reflection, then compared with the name and type the table gives that id, or with
 * the id found by name.
 */
package com.alletia.zswz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every resource that the code looks up, through an R field or by name, is defined in the resources
 * apk at the id that the committed R classes give it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	/**
	 * Groups 1 and 2 are the name and type of a getResId call. Groups 3 and 4 are the type and
	 * name of an R field. The lookahead skips R.type.class, which names a class rather than a
	 * field.
	 */
	private static final Pattern BY_FIELD = Pattern.compile(
			"getResId\\(\\s*\"(\\w+)\"[^;]*?R\\.(\\w+)\\.class|\\bR\\.(\\w+)\\.(\\w+)\\b(?!\\.class)");
	private static final Pattern BY_NAME = Pattern.compile(
			"ResourceUtil\\s*\\.get(String|Layout|Drawable|View|Anim|Color|Style)I[dD]\\(\\s*\\w+,\\s*\"(\\w+)\"");

	@Test
	public void lookedUpResourcesAreDefinedAtTheirCommittedIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int count = 0;
		for (String source : sources()) {
			Matcher m = BY_FIELD.matcher(source);
			while (m.find()) {
				// Only one alternative matches at a time, so a null group 1 means the R field
				// form.
				String name = m.group(1) != null ? m.group(1) : m.group(4);
				String type = m.group(1) != null ? m.group(2) : m.group(3);
				int id;
				try {
					id = Class.forName(R.class.getName() + "$" + type).getField(name).getInt(null);
				} catch (NoSuchFieldException e) {
					continue; // not an R field (the pay center's "prompt")
				}
				// Dots in resource entry names are mapped to underscores to match R field names.
				assertEquals(type + "/" + name, name, res.getResourceEntryName(id).replace('.', '_'));
				assertEquals(type + "/" + name, type, res.getResourceTypeName(id));
				count++;
			}
			m = BY_NAME.matcher(source);
			while (m.find()) {
				// getViewId looks up ids, so View maps to id. Other kinds lower-case to their
				// type, e.g. Layout to layout.
				String type = m.group(1).equals("View") ? "id" : m.group(1).toLowerCase();
				int id = Class.forName(com.alletia.english.R.class.getName() + "$" + type).getField(m.group(2)).getInt(null);
				assertEquals(type + "/" + m.group(2), id, res.getIdentifier(m.group(2), type, "com.alletia.english"));
				count++;
			}
		}
		// Over 100 checks are required, so patterns that silently match nothing fail the test.
		assertTrue(count > 100);
	}

	private static List<String> sources() throws IOException {
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			// R.java is skipped because it defines the ids rather than looking them up. The path
			// is relative, so the test runs from the module folder.
			return files.filter(p -> p.toString().endsWith(".java") && !p.endsWith("R.java"))
					.map(p -> {
						try {
							return new String(Files.readAllBytes(p), "UTF-8");
						} catch (IOException e) {
							throw new RuntimeException(e);
						}
					}).collect(Collectors.toList());
		}
	}
}
