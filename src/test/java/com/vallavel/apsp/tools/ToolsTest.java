/*
 * Checks two rules without the server: ACache expiry and ContactsModel's index letter. A value
 * stored with a lifetime in seconds reads as absent after it, while one stored without a lifetime
 * still reads back through a fresh ACache.get. Names map to their pinyin initial, a Latin initial
 * upper-cased, or "#" for a digit or an empty name.
 */
package com.vallavel.apsp.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.entity.other.ContactsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the jobs rest on: cached values expire (version, camera token); the contacts A-Z index. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void cachedValuesExpireAfterTheirTime() throws Exception {
        ACache cache = ACache.get(Apsp.context);
        cache.put("token", "abc", 1);
        cache.put("account", "13800000001");
        assertEquals("abc", cache.getAsString("token"));
        // 1100 ms passes the token's 1-second lifetime with a 100 ms margin.
        Thread.sleep(1100);
        assertNull(cache.getAsString("token"));
        assertEquals("none", cache.getAsString("token", "none"));
        assertEquals("13800000001", ACache.get(Apsp.context).getAsString("account"));
    }

    @Test
    public void contactsAreIndexedByTheirPinyinInitial() {
        ContactsModel contact = new ContactsModel();
        String[][] cases = {{"张老师", "Z"}, {"alice", "A"}, {"3号塘", "#"}, {"", "#"}};
        for (String[] c : cases) {
            contact.setName(c[0]);
            // The name is the assertion message, so a failure shows which case broke.
            assertEquals(c[0], c[1], contact.getPxy());
        }
    }
}
