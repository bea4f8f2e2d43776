package sunrise;

public class DeviceInfo{
	public byte id[] = new byte[16]; //* 设备识别码
	public byte factoryNo = 6;// * 厂商编号 *
	public byte useFlg;// * 使用标志 *
	public String deviceType = "SR-10000-011";//* 设备型号*
	public String softVersion = "2.0";//* 软件版本*
	public String hardwareVersion = "2.0";//* 硬件版本*
}
