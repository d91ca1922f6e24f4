/*
 * Checks the TFLManager singleton's model lifecycle by reading its private fields by reflection:
 * loading from assets, reuse on a second load, input copying, state reset, closing, and reloading
 * from the encrypted asset when the static EncryptTFLiteFile flag is set. The expected model bytes
 * are those of the plain test_model.tflite asset. The flag and the loaded model are restored in
 * finally because the singleton and flag outlive the test.
 */
package com.elbevel.miramusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class TFLManagerTest {

    @Test
    public void loadProcessResetCloseThenReloadDecoded() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        byte[] plain;
        try (InputStream in = activity.getAssets().open("test_model.tflite")) {
            plain = in.readAllBytes();
        }
        TFLManager tfl = TFLManager.getInstance();
        int[] order = {0, 1, 2};
        tfl.registerToNative(activity);
        // As the later checks show, 7 becomes the number of 128-value input rows and 88 the length
        // of each state row.
        tfl.loadModel("test_model", 7, 88, order, order);
        Object interpreter = field(tfl, "tfLite");
        assertArrayEquals(plain, modelBytes(interpreter));
        tfl.loadModel("test_model", 1, 10, order, order);
        // A second load of the same name keeps the existing interpreter, and, as the input checks
        // show, the first load's sizes too.
        assertSame(interpreter, field(tfl, "tfLite"));

        float[] in = new float[7 * 128];
        // Each value equals its own index, so a row-major copy must put i × 128 + j at
        // input[0][0][i][j][0].
        for (int k = 0; k < in.length; k++) in[k] = k;
        tfl.processModel(in);
        float[][][][][] input = (float[][][][][]) field(tfl, "input5d");
        for (int i = 0; i < 7; i++)
            for (int j = 0; j < 128; j++) assertEquals(i * 128 + j, input[0][0][i][j][0], 0);

        float[][] state1 = (float[][]) field(tfl, "state1"), state2 = (float[][]) field(tfl, "state2");
        state1[0][0] = 1;
        state2[0][87] = 2;
        tfl.resetStates();
        // resetStates zeroes the existing arrays in place: the same state1 object stays in slot 1
        // of multiInputs.
        assertArrayEquals(new float[88], state1[0], 0);
        assertArrayEquals(new float[88], state2[0], 0);
        assertSame(state1, ((Object[]) field(tfl, "multiInputs"))[1]);

        tfl.closeModel();
        // closeModel clears the interpreter's model buffer.
        assertNull(field(interpreter, "model"));
        // After closing, processModel leaves input5d untouched: the last element still holds 895 =
        // 6 × 128 + 127 from the earlier call.
        tfl.processModel(new float[7 * 128]);
        assertEquals(895, input[0][0][6][127][0], 0);

        // Unity opens the same model again, this time from the encrypted asset
        TFLManager.EncryptTFLiteFile = true;
        try {
            tfl.registerToNative(activity);
            tfl.loadModel("test_model", 7, 88, order, order);
            ByteBuffer model = (ByteBuffer) field(field(tfl, "tfLite"), "model");
            assertFalse(model.isReadOnly()); // a decoded copy, not the read-only mapped .tflite
            assertArrayEquals(plain, modelBytes(field(tfl, "tfLite")));
        } finally {
            TFLManager.EncryptTFLiteFile = false;
            // Reset even when an assertion fails, so the flag and the open model don't carry into
            // other tests.
            tfl.closeModel();
        }
    }

    private static byte[] modelBytes(Object interpreter) throws Exception {
        ByteBuffer model = (ByteBuffer) field(interpreter, "model");
        // Reads by absolute index, which leaves the buffer's position alone and works for
        // read-only buffers too.
        byte[] bytes = new byte[model.capacity()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = model.get(i);
        return bytes;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
