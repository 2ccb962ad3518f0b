/*
 * Decides from a model string whether the device needs its own status-bar handling; compareModels
 * returns true when any one of the three checks matches.
 */
package com.elraVan.yirimao.foundation;

/**
 * 需要单独适配的机型（参数为 Build.MODEL）
 */
public class VariousModels {

    /**
     * 是否是需要单独处理状态栏的机型
     */
    public static boolean compareModels(String model) {
        return ThreeStarNoteEight(model) || JianGuoProTwo(model) || IamMixTwo(model);
    }

    /**
     * 三星 Note8
     */
    public static boolean ThreeStarNoteEight(String model) {
        // Matches by prefix, so every model string beginning with SM-N950 counts, and a null model
        // gives false instead of throwing.
        return model != null && model.startsWith("SM-N950");
    }

    /**
     * 坚果 Pro2
     */
    public static boolean JianGuoProTwo(String model) {
        return "OS105".equals(model);
    }

    /**
     * 小米 MIX2
     */
    public static boolean IamMixTwo(String model) {
        return "MIX 2".equals(model);
    }
}
