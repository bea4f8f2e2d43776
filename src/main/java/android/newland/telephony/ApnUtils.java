package android.newland.telephony;

import android.content.Context;

import java.util.List;

/**
 * APN管理工具类
 * 
 * 用来实现Apn的添加，查询，删除等功能
 * 
 */
public class ApnUtils
{
    /**
     * 初始化 ApnUtils对象
     * 
     * 
     */
    public ApnUtils(Context c) { throw new RuntimeException("Stub!"); }
    
    /**
     * 添加一个新的APN
     * 
     */
    public int addNewApn(ApnEntity entity) { throw new RuntimeException("Stub!"); }
    
    /**
     * 获得系统的默认APN
     * 
     *
     * @return 成功返回APN对象。其他返回null(APN没有被设置)
     *
     */
    public ApnEntity getPreferApn() { throw new RuntimeException("Stub!"); }
    
    /**
     * 查询所有的APN
     * 
     *
     * @return 成功返回APN列表。其他返回null(APN没有被设置)
     * 
     */
    public List getAllApnList() { throw new RuntimeException("Stub!"); }
    
    /**
     * 删除APN
     * 
     *
     * @return 成功返回true
     * 
     */
    public boolean removeApn(int id) { throw new RuntimeException("Stub!"); }
    
    /**
     * 选择APN为默认APN
     * 
     */
    public int setDefault(int id) { throw new RuntimeException("Stub!"); }
}
