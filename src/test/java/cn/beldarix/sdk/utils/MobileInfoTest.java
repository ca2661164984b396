/*
 * Builds each of three device-info classes by reflection, once with a null context and once with
 * the test application, and checks that they answer alike. With no context they return fixed
 * defaults. With a context, total memory must equal the first line of /proc/meminfo, kept as
 * digits only, multiplied by 1024 from kilobytes to bytes and formatted as Android formats file
 * sizes.
 */
package cn.beldarix.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.format.Formatter;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MobileInfoTest {
	@Test
	public void readersParseTheirFilesAndAnswerWithoutContext() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String memLine = FileUtils.readLines(new File("/proc/meminfo"), "UTF-8").get(0);
		String total = Formatter.formatFileSize(ctx, Long.parseLong(memLine.replaceAll("\\D", "")) * 1024);
		File num = File.createTempFile("freq", null);
		// Only the first line counts: 1500000 followed by 0 must read as 1500000. A first line
		// that is not a number, or a file that does not exist, reads as 0.
		FileUtils.writeStringToFile(num, "1500000\n0\n", "UTF-8");
		File text = File.createTempFile("freq", null);
		FileUtils.writeStringToFile(text, "fast\n", "UTF-8");
		for (Class<?> c : new Class<?>[] {com.tq.base.MobileInfo.class, MobileInfo.class, MobileInfoUtils.class}) {
			// The cast passes one null argument rather than a null varargs array.
			Object none = c.getConstructor(Context.class).newInstance((Object) null);
			assertEquals(c.getName(), "", c.getMethod("GetIMEI").invoke(none));
			assertEquals("0", c.getMethod("GetTotalMemory").invoke(none));
			assertEquals("0", c.getMethod("GetAvailMemory").invoke(none));
			Object info = c.getConstructor(Context.class).newInstance(ctx);
			assertEquals(total, c.getMethod("GetTotalMemory").invoke(info));
			Method read = c.getMethod("ReadSystemFileAsInt", String.class);
			assertEquals(1500000, read.invoke(info, num.getPath()));
			assertEquals(0, read.invoke(info, text.getPath()));
			assertEquals(0, read.invoke(info, text.getPath() + ".missing"));
		}
		// what the login and register requests send without a context
		MobileInfoUtils none = new MobileInfoUtils(null);
		assertEquals("no-deviceid", none.GetDeviceId());
		assertEquals("", none.GetNetstatus());
		num.delete();
		text.delete();
	}
}
