/*
 * Registers the app's notification groups and channels on Android O and later; below O every
 * method does nothing. createCustomerAndOrderChannels builds two groups. The first holds five
 * channels with bundled raw sounds, and the second holds five channels with the default sound.
 * Each goes through createChannel, which attaches the group and turns on lights and vibration.
 * createHighPriorityChannels builds a separate group with two channels configured inline the same
 * way. The system keeps a channel's sound and importance once created, so changing them here does
 * not affect a device that already has that channel id.
 */
package com.peltebex.halozhuge.manager;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

public class NotificationChannelManager {

    /**
     * Sets the group, lights and vibration on the given channel, then registers it. The named
     * group should already be registered.
     */
    public static void createChannel(NotificationManager notificationManager, NotificationChannel channel, String notificationGroup) {
        // Repeats the callers' version guard, so direct callers below O are also safe from the
        // O-only API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel.setGroup(notificationGroup);
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void createCustomerAndOrderChannels(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Each group is registered before the channels that name it.
            String notificationGroup = "group_2";//通知类型分组

            //创建组
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(notificationGroup, "语音播报"));

            //创建新客资
            NotificationChannel channel101 = new NotificationChannel("102726", "客资提醒", NotificationManager.IMPORTANCE_HIGH);
            // The sound URI names this package and its raw resource, so it resolves only while the
            // package name matches.
            channel101.setSound(Uri.parse("android.resource://com.peltebex.halozhuge/raw/new_cus"), null);
            createChannel(notificationManager, channel101, notificationGroup);

            //创建订单打卡
            NotificationChannel channel102 = new NotificationChannel("102856", "订单打卡", NotificationManager.IMPORTANCE_HIGH);
            channel102.setSound(Uri.parse("android.resource://com.peltebex.halozhuge/raw/checkin"), null);
            createChannel(notificationManager, channel102, notificationGroup);

            //预约车辆-已成功
            NotificationChannel channel103 = new NotificationChannel("121042", "预约车辆-已成功", NotificationManager.IMPORTANCE_HIGH);
            channel103.setSound(Uri.parse("android.resource://com.peltebex.halozhuge/raw/reserve_new"), null);
            // The three reservation outcomes differ only in sound and light color: green, yellow
            // and red.
            channel103.setLightColor(Color.GREEN);
            createChannel(notificationManager, channel103, notificationGroup);

            //预约车辆-已取消
            NotificationChannel channel104 = new NotificationChannel("customer_reserve_cancel", "预约车辆-已取消", NotificationManager.IMPORTANCE_HIGH);
            channel104.setSound(Uri.parse("android.resource://com.peltebex.halozhuge/raw/reserve_cancel"), null);
            channel104.setLightColor(Color.YELLOW);
            createChannel(notificationManager, channel104, notificationGroup);

            //预约车辆-已拒绝
            NotificationChannel channel105 = new NotificationChannel("customer_reserve_refuse", "预约车辆-已拒绝", NotificationManager.IMPORTANCE_HIGH);
            channel105.setSound(Uri.parse("android.resource://com.peltebex.halozhuge/raw/reserve_refuse"), null);
            channel105.setLightColor(Color.RED);
            createChannel(notificationManager, channel105, notificationGroup);



            // The second group reuses the same variables. Its five channels set no sound, so they
            // use the channel default.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationGroup = "group_3";

            //创建组
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(notificationGroup, "订单消息"));

            //创建订单影像
            NotificationChannel channel = new NotificationChannel("102869", "订单影像", NotificationManager.IMPORTANCE_HIGH);
            createChannel(notificationManager, channel, notificationGroup);

            //创建订单信息收集
            channel = new NotificationChannel("102935", "订单信息收集", NotificationManager.IMPORTANCE_HIGH);
            createChannel(notificationManager, channel, notificationGroup);

            //创建工作餐信息
            channel = new NotificationChannel("102938", "订单工作餐信息", NotificationManager.IMPORTANCE_HIGH);
            createChannel(notificationManager, channel, notificationGroup);

            //创建订单进度信息
            channel = new NotificationChannel("102945", "订单进度信息", NotificationManager.IMPORTANCE_HIGH);
            createChannel(notificationManager, channel, notificationGroup);

            //创建订单服务评分
            channel = new NotificationChannel("102946", "订单服务评分", NotificationManager.IMPORTANCE_HIGH);
            createChannel(notificationManager, channel, notificationGroup);
        }

    }

    /**
     * Uses channel ids separate from createCustomerAndOrderChannels and its own group id, so both
     * methods can run without overwriting each other's channels.
     */
    public static void createHighPriorityChannels(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //创建组
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("group_1", "语音播报"));

            //创建新客资
            NotificationChannel channel1 = new NotificationChannel("high_custom_1", "客资提醒", NotificationManager.IMPORTANCE_HIGH);
            // Repeats inline what createChannel does: group, lights, vibration and then
            // registration.
            channel1.setGroup("group_1");
            channel1.enableLights(true);
            channel1.enableVibration(true);
            channel1.setSound(Uri.parse("android.resource://com.peltebex.halozhuge/raw/new_cus"), null);
            notificationManager.createNotificationChannel(channel1);

            //创建订单打卡
            NotificationChannel channelOrder = new NotificationChannel("high_custom_2", "订单打卡", NotificationManager.IMPORTANCE_HIGH);
            channelOrder.setGroup("group_1");
            channelOrder.enableLights(true);
            channelOrder.enableVibration(true);
            channelOrder.setSound(Uri.parse("android.resource://com.peltebex.halozhuge/raw/checkin"), null);
            notificationManager.createNotificationChannel(channelOrder);
        }
    }


}
