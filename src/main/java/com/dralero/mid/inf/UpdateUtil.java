package com.dralero.mid.inf;

import android.app.Application;
import android.content.Context;

/**
 * 版本升级接口<br></br>
 *
 */
public interface UpdateUtil {

    /**
     * Needs only a Context, while the update calls take the Application. Versions come back as
     * strings, and all five methods may throw.
     */
    public boolean isNeedUpdate(Context context) throws Exception;

    /**
     * 获取远程版本的版本号
     *
     * @param context Context
     * @return version
     * @throws Exception
     */
    public String getRemoteVersion(Context context) throws Exception;

    /**
     * 查询app本地版本
     *
     * @param context Context
     * @return version
     * @throws Exception
     */
    public String getLocalVersion(Context context) throws Exception;

    /**
     * app软件从remote key升级会mid2版本<br>
     *
     * @throws Exception
     */
    public void updateMid2(Application app) throws Exception;

    /**
     * 从服务器更新app和mid到最新版本<br>
     *
     * @throws Exception
     */
    public void updateMid2AndMw(Application app) throws Exception;
}
