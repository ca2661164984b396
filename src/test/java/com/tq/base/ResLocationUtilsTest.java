/*
 * Checks ResLocationUtils' file helpers on a temporary folder: version records, archive
 * extraction, file copy and directory delete. A version record that matches returns false and
 * keeps everything. A changed, empty or non-number record returns true and deletes the resource
 * folder together with the sibling doc folder. Extraction must refuse any entry whose path leads
 * outside the target, and leave nothing half-copied behind.
 */
package com.tq.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResLocationUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A zip holding the given entries; a file entry holds its own name. */
	private File zip(String name, String... entries) throws Exception {
		// Each file entry holds its own name as content, so an extracted file shows where it came
		// from. Names ending in / are folder entries with no data.
		File f = new File(tmp.getRoot(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (String e : entries) {
				out.putNextEntry(new ZipEntry(e));
				if (!e.endsWith("/")) {
					out.write(e.getBytes());
				}
			}
		}
		return f;
	}

	@Test
	public void versionCheckKeepsSameVersionAndDeletesOnChange() throws Exception {
		File res = tmp.newFolder("res"), doc = tmp.newFolder("doc");
		// Two records under different file names share one folder and must not overwrite each
		// other.
		ResLocationUtils.WriteVersion(res.getPath(), 3, "version.dat");
		ResLocationUtils.WriteVersion(res.getPath(), 7, "dataversion.dat");
		// each record is read under its own name
		assertFalse(ResLocationUtils.JudgeVersionAndProcess(res.getPath(), 3, "version.dat"));
		// Both records match the versions written, so the record and the sibling doc folder stay.
		assertFalse(ResLocationUtils.JudgeVersionAndProcess(res.getPath(), 7, "dataversion.dat"));
		assertTrue(new File(res, "version.dat").exists());
		assertTrue(doc.exists());

		// 3 to 4 is a change: the call returns true, and both res and doc are gone.
		assertTrue(ResLocationUtils.JudgeVersionAndProcess(res.getPath(), 4, "version.dat"));
		assertFalse(res.exists());
		assertFalse(doc.exists());

		// an empty record (a failed earlier write) or one that is not a number is redone as a changed version
		for (String record : new String[] {"", "1a"}) {
			// Recreated every round because the previous round deleted it.
			res.mkdirs();
			Files.write(new File(res, "version.dat").toPath(), record.getBytes());
			assertTrue(ResLocationUtils.JudgeVersionAndProcess(res.getPath(), 3, "version.dat"));
			assertFalse(res.exists());
		}
	}

	@Test
	public void archiveEntryOutsideTargetIsRefused() throws Exception {
		// The second entry's two .. steps climb out of assets/res. Copied to a/res, it would land
		// at a/x.
		File apk = zip("app.apk", "assets/res/a.txt", "assets/res/../../x");
		String dest = tmp.getRoot() + "/a/res";
		// The copy must fail on that entry and leave neither the target nor its _Tmp folder.
		assertFalse(ResLocationUtils.CopyAssets(apk.getPath(), dest, new String[]{"assets/res"}, 1));
		assertFalse(new File(tmp.getRoot(), "a/x").exists());
		assertFalse(new File(dest).exists());
		assertFalse(new File(dest + "_Tmp").exists());

		File out = tmp.newFolder("out");
		// ../x would be written above out, so it is refused before anything is created.
		assertFalse(ResLocationUtils.UnZipFolder(zip("bad.zip", "../x").getPath(), out.getPath()));
		assertFalse(new File(tmp.getRoot(), "x").exists());
	}

	@Test
	public void unZipFolderExtractsFoldersAndFiles() throws Exception {
		File out = tmp.newFolder("out");
		assertTrue(ResLocationUtils.UnZipFolder(zip("ok.zip", "d/", "d/f.txt", "g.txt").getPath(), out.getPath()));
		assertEquals("d/f.txt", new String(Files.readAllBytes(new File(out, "d/f.txt").toPath())));
		assertEquals("g.txt", new String(Files.readAllBytes(new File(out, "g.txt").toPath())));
		// an archive with no entries for its folders
		assertTrue(ResLocationUtils.UnZipFolder(zip("flat.zip", "e/h/i.txt").getPath(), out.getPath()));
		// The folders e and e/h are created from the file's own path.
		assertEquals("e/h/i.txt", new String(Files.readAllBytes(new File(out, "e/h/i.txt").toPath())));
	}

	@Test
	public void copyFileOfMissingSourceFailsAndDeleteDirectoryRemovesTree() throws Exception {
		File copy = new File(tmp.getRoot(), "copy");
		// A missing source returns false and creates no target file.
		assertFalse(ResLocationUtils.copyFile(tmp.getRoot() + "/missing", copy.getPath()));
		assertFalse(copy.exists());

		File top = tmp.newFolder("top", "sub");
		new File(top, "f").createNewFile();
		assertTrue(ResLocationUtils.deleteDirectory(tmp.getRoot() + "/top"));
		assertFalse(new File(tmp.getRoot(), "top").exists());
		// Deleting a tree that is already gone returns false.
		assertFalse(ResLocationUtils.deleteDirectory(tmp.getRoot() + "/top"));
	}
}
