/*
 * Checks device-identity helpers on the host JVM that Robolectric runs in. The MAC from DeviceInfo
 * must be one of the host's real interface addresses, MacChecker must accept and reject sample
 * strings, and ShellUtils must return exit codes and joined output.
 */
package app.bridge.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.common.shell.ShellUtils;
import app.common.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void macIsOneOfThisMachinesOwnAddresses() throws Exception {
        Set<String> own = new HashSet<>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = ni.getHardwareAddress();
            if (mac != null && mac.length == 6) {
                // Formats each byte as two lowercase hex digits with no separators; %02x on a
                // negative byte prints its unsigned value, so 0xA4 becomes a4 rather than a
                // sign-extended form.
                own.add(String.format("%02x%02x%02x%02x%02x%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]));
            }
        }
        own.remove("020000000000");
        own.remove("000000000000");
        String mac = DeviceInfo.getMacAddress();
        // A host with no usable interface must yield an empty string; otherwise the address must
        // match one formatted entry exactly, so case and separators matter.
        assertTrue(mac, own.isEmpty() ? mac.isEmpty() : own.contains(mac));
    }

    @Test
    public void macChecker() {
        assertTrue(StringUtils.MacChecker.isValid("02:fc:00:00:00:01", null));
        assertTrue(StringUtils.MacChecker.isValid("A4:5E:60:E8:1B:0C", new String[]{"a4:5e:60:e8:1b:0d"}));
        assertFalse(StringUtils.MacChecker.isValid("02:00:00:00:00:00", null));
        assertFalse(StringUtils.MacChecker.isValid("a4:5e:60:e8:1b:0c", new String[]{"A4:5E:60:E8:1B:0C"}));
        for (String bad : new String[]{null, "", "a4:5e:60:e8:1b", "a4-5e-60-e8-1b-0c", "a4:5e:60:e8:1b:0g", "a4:5e:60:e8:1b:0c:00"}) {
            assertFalse(bad, StringUtils.MacChecker.isValid(bad, null));
        }
    }

    @Test
    public void shellRunsCommands() {
        ShellUtils.CommandResult ok = ShellUtils.execCommand("echo wlan0; echo eth0", false);
        assertEquals(0, ok.resultCode);
        assertEquals("wlan0\neth0", ok.output);
        ShellUtils.CommandResult failed = ShellUtils.execCommand("cat /sys/class/net/nosuch/address", false);
        assertTrue(failed.resultCode != 0);
        // cat writes its error to standard error, which execCommand never reads, so output is the
        // empty string rather than null.
        assertEquals("", failed.output);
    }
}
