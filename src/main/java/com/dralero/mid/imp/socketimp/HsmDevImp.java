package com.dralero.mid.imp.socketimp;

import com.dralero.mid.inf.HsmDevInf;

/**
 * 加密机设备。加密机的设备接口不在本库中，所以此类不能实例化：
 * DeviceFactory.getHsmDev按其约定得到null。
 */
public abstract class HsmDevImp implements HsmDevInf {
}
