/*
 * Empty APN type whose only constructor throws a RuntimeException whenever it is called.
 */
package android.newland.telephony;

/**
 * APN实体
 * 
 * ApnUtils 添加、查询APN时使用
 * 
 */
public class ApnEntity
{
    public ApnEntity() { throw new RuntimeException("Stub!"); }
}
