package com.dralero.mid.bean;

/**
 * 加密机对象属性，HsmDevInf按它寻址对象
 */
public class HSMObjectProperty {
}
