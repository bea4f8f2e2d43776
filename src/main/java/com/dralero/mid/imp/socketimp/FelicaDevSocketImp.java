package com.dralero.mid.imp.socketimp;

import com.dralero.mid.inf.FelicaDevInf;

/**
 * V9版Felica卡设备。Felica卡的本地设备接口不在本库中，所以此类不能实例化：
 * DeviceFactory.getFelicaDev按其约定得到null。
 */
public abstract class FelicaDevSocketImp implements FelicaDevInf {
}
