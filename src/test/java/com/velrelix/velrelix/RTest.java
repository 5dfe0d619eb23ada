/*
 * Packages the manifest and resources into an APK with aapt, checks the badging label and icon,
 * then requires every public field of the listed R classes to appear in the resource dump with its
 * hex id, type and name.
 */
package com.velrelix.velrelix;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

public class RTest {
  static String run(String... args) throws Exception {
    Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
    // Reading all output before waitFor drains the merged stream, and the output becomes the
    // failure message.
    String out = new String(p.getInputStream().readAllBytes());
    assertTrue(out, p.waitFor() == 0);
    return out;
  }

  @Test
  public void everyIdInRHasItsResource() throws Exception {
    String apk = "target/app.apk";
    run("aapt", "package", "-fM", "src/main/AndroidManifest.xml", "-S", "src/main/res",
        "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk);
    assertTrue(run("aapt", "dump", "badging", apk).contains("label='Velrelix' icon='res/drawable/app_icon.png'"));
    String table = run("aapt", "dump", "resources", apk);
    for (Class<?> type : new Class<?>[] {R.attr.class, R.drawable.class, R.integer.class, R.string.class, R.style.class})
      for (Field f : type.getFields()) {
        String entry = String.format("0x%08x com.velrelix.velrelix:%s/%s:",
            f.getInt(null), type.getSimpleName(), f.getName().replace("_", "[._]"));
        // (?s) lets .* cross newlines, so the entry may sit on any line of the dump.
        assertTrue(entry, table.matches("(?s).*" + entry + ".*"));
      }
  }
}
