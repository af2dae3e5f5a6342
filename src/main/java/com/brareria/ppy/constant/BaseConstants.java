package com.brareria.ppy.constant;

/**
 * description: 常量存放类
 */

public interface BaseConstants {
}
