/*
 * Checks that PBOCParameterManager seeds its AID and public key lists when nothing is stored,
 * writes them to aid.dat and capkey.dat in the app's files, and reads those files back on later
 * loads. Adding an AID or key that already exists replaces the stored entry instead of adding
 * another.
 */
package com.landicorp.pbocengine.parameter;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The terminal's EMV parameters: built in when none are stored, then kept in the app's files. */
@RunWith(RobolectricTestRunner.class)
public class PBOCParameterManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void builtInParametersAreStoredOnceAndLoadedAgain() {
        // The first load yields 10 AIDs, the first 8 bytes long and the tenth 7, plus 15 public
        // keys, and both lists are then written out.
        PBOCParameterManager.getInstance().loadParameters(context);
        List<AidParameter> aids = AidParameterManager.getInstance().getList();
        assertEquals(10, aids.size());
        assertEquals(8, aids.get(0).getAid().length);
        assertEquals(7, aids.get(9).getAid().length);
        assertEquals(15, PublicKeyParameterManager.getInstance().getList().size());
        assertTrue(context.getFileStreamPath("aid.dat").exists());
        assertTrue(context.getFileStreamPath("capkey.dat").exists());

        // What is stored is loaded as it is, not seeded again; the key list's switch is stored with it.
        AidParameterManager.getInstance().clear();
        // After the clear, this one AID is all the list holds. The reload returning exactly 1
        // shows the stored file was rewritten with only this entry.
        PBOCParameterManager.getInstance().addAidParameter(
                "9F0608A000000333010106DF0101009F08020020DF1105D84000A800DF1205D84004F800DF130500100000"
                        + "009F1B0400000001DF150400000000DF160199DF170199DF14039F3704DF180101");
        PublicKeyParameterManager.getInstance().setEnabled(false);
        // Clearing the key list here does not empty capkey.dat: the reload brings back all 15 keys
        // together with the disabled switch.
        PublicKeyParameterManager.getInstance().clear();
        PBOCParameterManager.getInstance().loadParameters(context);
        assertEquals(1, AidParameterManager.getInstance().getList().size());
        assertFalse(PublicKeyParameterManager.getInstance().getEnabled());
        assertEquals(15, PublicKeyParameterManager.getInstance().getList().size());
        // Sets the switch back so that the stored state is enabled again.
        PublicKeyParameterManager.getInstance().setEnabled(true);
    }

    @Test
    public void anAidOrKeyAddedAgainReplacesTheStoredOne() {
        PBOCParameterManager.getInstance().loadParameters(context);
        PBOCParameterManager.getInstance().addAidParameter(
                "9F0607A0000000031010DF0101019F08020140DF1105D84000A800DF1205D84004F800DF130500100000"
                        + "009F1B0400000000DF150400000000DF160199DF170199DF14039F3704DF180100");
        PBOCParameterManager.getInstance().addPublicKeyParameter(
                "9F0605A0000003339F220101DF05083230333031323331DF02020101DF040103DF030101");
        // The counts stay at 10 and 15, so the AID and key added above matched stored entries and
        // replaced them.
        assertEquals(10, AidParameterManager.getInstance().getList().size());
        assertEquals(15, PublicKeyParameterManager.getInstance().getList().size());
    }
}
