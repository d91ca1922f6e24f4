/*
 * Runs a TensorFlow Lite model one step at a time. A single shared instance holds one interpreter,
 * which is either memory-mapped from a .tflite asset or read from a ".e" asset and XOR-decoded,
 * plus preallocated input, state and prediction arrays. registerToNative must run first, because
 * loadModel reads assets through the activity it stores. loadModel places the two state arrays
 * among both the inputs and the outputs, so each processModel run reads the states the previous
 * run wrote, and resetStates zeroes them. Each processModel copies features in, runs the model and
 * passes the 88-value prediction to NativeWrapper.
 */
package com.elbevel.miramusic;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.CompatibilityList;

public class TFLManager {

    /**
     * Read by loadModel to choose between mapping "<model>.tflite" directly and decoding
     * "<model>.e".
     */
    public static Boolean EncryptTFLiteFile = false;

    /**
     * Created lazily by getInstance.
     */
    private static TFLManager instance = null;
    private Activity mContext = null;
    private Interpreter tfLite = null;

    /**
     * Sizes the last dimension of prediction, and melBands sizes each frame of features.
     */
    private final int pianoKeyCount = 88;
    private final int melBands = 128;
    /**
     * Defaults that loadModel overwrites. unitBlocks is how many 128-band frames one 5D input
     * holds.
     */
    private int unitBlocks = 7, stateSize = 88;
    /**
     * True for models whose name contains "dense_gru", which take a single frame as a 3D input
     * instead of the 5D block.
     */
    private boolean inputType;
    private String modelName = "";
    /**
     * Indexed by the model's input position, so every inputOrder value must be 0, 1 or 2.
     */
    private Object[] multiInputs = new Object[3];
    /**
     * Maps each output index to the array the interpreter writes that output into.
     */
    private Map<Integer, Object> outputMap = new HashMap<>();
    private float[][][][][] input5d;
    private float[][][] input3d;
    private float[][][] prediction;
    private float[][] state1;
    private float[][] state2;
    private float[] blank;

    public static TFLManager getInstance() {
        // double check locking
        if (instance == null) {
            synchronized (TFLManager.class) {
                if (instance == null) {
                    instance = new TFLManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the activity whose assets loadModel reads, and gives the native side this manager and
     * a record.mp3 path in the app's external files directory.
     */
    public void registerToNative(Activity context) {
        mContext = context;
        NativeWrapper.initModelManager(this, mContext.getExternalFilesDir(null) + "/record.mp3");
    }

    //加载modelFilename模型
    private static MappedByteBuffer loadModelFile(AssetManager assetManager, String modelFilename) throws IOException {
        // openFd only works for assets stored uncompressed in the APK.
        AssetFileDescriptor fileDescriptor = assetManager.openFd(modelFilename);
        FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        FileChannel fileChannel = inputStream.getChannel();
        long startOffset = fileDescriptor.getStartOffset();
        long declaredLength = fileDescriptor.getDeclaredLength();
        // Maps only this asset's start offset and declared length, because an asset descriptor can
        // point into a larger file. The mapping stays valid once the file is closed.
        MappedByteBuffer buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        inputStream.close();
        fileDescriptor.close();
        return buffer;
    }

    //加载并解密modelFilename模型
    static ByteBuffer loadAndDecrypt(AssetManager assetManager, String modelFileName) throws IOException {
        // Every byte is XORed with key byte i % key length. With a 4-byte key, data byte 9 uses
        // key byte 1.
        String key = "MODEL_DECRYPTION_KEY_PLACEHOLDER";

        // Open input stream:
        InputStream inputStream = assetManager.open(modelFileName.replace(".tflite", ".e"));
        // The buffer is sized from available() and filled by a single read.
        int size = inputStream.available();
        byte[] buffer = new byte[size];
        inputStream.read(buffer);
        inputStream.close();

        // Decrypt the file:
        byte[] keyBytes = key.getBytes();
        for (int i = 0; i < size; i++) buffer[i] ^= keyBytes[i % keyBytes.length];

        // A direct buffer in native byte order, as the Interpreter constructor takes for model
        // bytes.
        ByteBuffer result = ByteBuffer.allocateDirect(size);
        result.order(ByteOrder.nativeOrder());
        result.put(buffer);
        return result;
    }

    //加载模型model，unitNum：输入的帧块数，stateSize：状态长度，inputOrder：模型输入(特征、两个状态)的index，
    //outputOrder：模型输出(预测、两个状态)的index
    public void loadModel(String model, int unitNum, int stateSize, int[] inputOrder, int[] outputOrder) {
        // Loading the name that is already loaded does nothing, so its arrays and states are kept
        // and the other arguments are ignored.
        if (modelName.compareTo(model) == 0) return;

        unitBlocks = unitNum;
        this.stateSize = stateSize;
        modelName = model;

        // All zeros, stateSize long, and copied over the states by resetStates.
        blank = new float[stateSize];
        // Adds and then strips the asset URI prefix, so model "m" becomes the asset name
        // "m.tflite".
        model = "file:///android_asset/" + model + ".tflite";
        String actualFilename = model.split("file:///android_asset/", -1)[1];
        Interpreter.Options options = new Interpreter.Options();
        CompatibilityList list = new CompatibilityList();
        list.isDelegateSupportedOnThisDevice();
        // Inference runs on one thread.
        options.setNumThreads(1);

        try {
            ByteBuffer mf = EncryptTFLiteFile ? loadAndDecrypt(mContext.getAssets(), actualFilename) : loadModelFile(mContext.getAssets(), actualFilename);
            // A previously loaded model's interpreter is closed before it is replaced.
            if (tfLite != null) tfLite.close();
            tfLite = new Interpreter(mf, options);
        } catch (Exception e) {
            // Forgets the name, so a retry with the same model loads it again.
            modelName = "";
            throw new RuntimeException(e);
        }

        // For "dense_gru" names the input is [1][1][128]. Otherwise it is [1][1][unitNum][128][1]:
        // unitNum 7 holds 896 values.
        inputType = modelName.contains("dense_gru");
        if (inputType) {
            input3d = new float[1][1][melBands];
            multiInputs[inputOrder[0]] = input3d;
        } else {
            input5d = new float[1][1][unitNum][melBands][1];
            multiInputs[inputOrder[0]] = input5d;
        }

        // The same two arrays are both inputs and outputs, so the next run reads the states this
        // run wrote.
        state1 = new float[1][stateSize];
        state2 = new float[1][stateSize];
        multiInputs[inputOrder[1]] = state1;
        multiInputs[inputOrder[2]] = state2;
        // Shaped [1][1][88]. processModel passes on only its inner 88-value row.
        prediction = new float[1][1][pianoKeyCount];

        outputMap.put(outputOrder[0], prediction);
        outputMap.put(outputOrder[1], state1);
        outputMap.put(outputOrder[2], state2);
    }

    public void processModel(final float[] modelIn) {
        // Ignored before a model is loaded and after closeModel.
        if (tfLite == null) return;

        if (inputType) {
            // modelIn is frame-major and needs 128 values in 3D mode or unitBlocks*128 in 5D mode.
            // For example, index 261 = 2*128+5 goes to frame 2, band 5.
            for (int i = 0; i < melBands; i++) input3d[0][0][i] = modelIn[i];
        } else {
            for (int i = 0; i < unitBlocks; i++)
                for (int j = 0; j < melBands; j++)
                    input5d[0][0][i][j][0] = modelIn[i * melBands + j];
        }

        tfLite.runForMultipleInputsOutputs(multiInputs, outputMap);
        // Passes the prediction array itself, which the next run overwrites.
        NativeWrapper.postProcModel(prediction[0][0]);
    }

    //将两个状态清零
    public void resetStates() {
        // Needs a loaded model, since state1, state2 and blank are created by loadModel.
        System.arraycopy(blank, 0, state1[0], 0, stateSize);
        System.arraycopy(blank, 0, state2[0], 0, stateSize);
    }

    //关闭模型
    public void closeModel() {
        // With the name cleared, the next loadModel of any name loads again. The context is
        // cleared too, so registerToNative must run again before that.
        mContext = null;
        modelName = "";
        tfLite.close();
        tfLite = null;
        NativeWrapper.closeModel();
    }
}
