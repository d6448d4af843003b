/*
 * Turns an interaction type number into the string reported for the click area: 2 to 5 each get a
 * name, and any other value, 0 and negatives included, gives "unknown".
 */
package com.ixtavio.mobad.tt;

/**
 * 穿山甲广告交互类型 -> 点击区域上报值
 */
public class InteractionTypeMapper {
    public static String map(int interactionType) {
        switch (interactionType) {
            case 2:
                return "browser";
            case 3:
                return "landing_page";
            case 4:
                return "download";
            case 5:
                return "dial";
            default:
                return "unknown";
        }
    }
}
