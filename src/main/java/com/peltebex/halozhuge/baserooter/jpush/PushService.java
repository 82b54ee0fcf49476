package com.peltebex.halozhuge.baserooter.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义 JPush message 接收 Service<p/>
 * 继承祖类 JCommonService<p/>
 */
public class PushService extends JCommonService {
}
