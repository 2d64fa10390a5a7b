/*
 * Checks how MsgPushResponse.parse reads a backend JSON body. Each test parses a literal string
 * through parse and reads the public fields, using field to reflect into MsgItem's private action
 * fields. The cases cover data given as an object instead of an array, pay_data's pay_enable flag
 * and item, and action_after_close given as an object or as a string.
 */
package msgbox.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import base.http.JsonResponse;

import com.tencent.ysdk.module.msgbox.MsgItem;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgPushResponseTest {

    @Test
    public void dataThatIsNotAnArrayAddsNothing() throws Exception {
        // data here is one message object, not an array, so no item is read from it; with no
        // pay_data in the body, payEnabled stays true and payItem null.
        MsgPushResponse r = parse("{\"ret\":0,\"data\":{\"message_id\":\"m1\",\"text\":\"hi\"}}");

        assertEquals(0, r.ret);
        assertTrue(r.messageItems.isEmpty());
        assertTrue(r.payEnabled);
        assertNull(r.payItem);
    }

    @Test
    public void payDataSetsPayEnabledOnlyForOne() throws Exception {
        // pay_enable "1" gives true; the second body's pay_data has no pay_enable, which gives
        // false, yet its message_id still becomes payItem.
        assertTrue(parse("{\"ret\":0,\"data\":[],\"pay_data\":{\"pay_enable\":\"1\"}}").payEnabled);
        MsgPushResponse r = parse("{\"ret\":0,\"data\":[],\"pay_data\":{\"message_id\":\"p1\"}}");

        assertFalse(r.payEnabled);
        assertEquals("p1", r.payItem.getMessageId());
    }

    @Test
    public void actionAfterCloseIsReadOnlyWhenAnObject() throws Exception {
        MsgPushResponse r = parse("{\"ret\":0,\"data\":[{\"message_id\":\"m1\",\"action_after_close\":"
                + "{\"type\":2,\"text\":\"bye\"}},{\"message_id\":\"m2\",\"action_after_close\":\"bye\"}]}");

        assertEquals(2, r.messageItems.size());
        // msgAction and its fields are private, so they are read reflectively; the object form
        // fills actionType 2 and text "bye".
        Object action = field(r.messageItems.get("m1"), MsgItem.class, "msgAction");
        assertEquals(2, field(action, MsgItem.MsgAction.class, "actionType"));
        assertEquals("bye", field(action, MsgItem.MsgAction.class, "text"));
        // The string form of action_after_close leaves msgAction null, while the item itself is
        // still kept under m2.
        assertNull(field(r.messageItems.get("m2"), MsgItem.class, "msgAction"));
    }

    private static MsgPushResponse parse(String body) throws Exception {
        MsgPushResponse r = new MsgPushResponse();
        r.parse(new JsonResponse(body));
        return r;
    }

    /**
     * getDeclaredField only finds fields declared on type itself, so the class passed must be the
     * declaring one, not a subclass.
     */
    private static Object field(Object o, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
