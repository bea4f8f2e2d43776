package com.dralero.mid.inf;

/**
 * LCD灯操作接口
 */
public interface LcdManager {
    /**
     * 点亮LCD灯
     * @throws Exception
     * */
    public void light()throws Exception;

    /**
     * 熄灭LCD灯
     * @throws Exception
     * */
    public void dark()throws Exception;
}
