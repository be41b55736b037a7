package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountsTest extends SdkTestBase {

    @Test
    public void guestLoginDeliversConvertedAccount() {
        sdk.login(0, null);
        Msg m = await(1);
        assertEquals(m.toString(), 0, m.errcode);
        assertFalse(m.json.optString("accid").isEmpty());
        assertTrue(sdk.isLogined());
    }
}
