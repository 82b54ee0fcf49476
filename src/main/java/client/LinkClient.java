package client;

/**
 * 直播图片链接的客户端，由 LinkProvider 按当前环境创建。
 */
public interface LinkClient {
}
