package sunrise.wangpos;

/**
 * 终端读卡器找到 IC 卡并准备好读写时的回调
 */
public interface IRegisterICCardLister {
	public void ready();
}
