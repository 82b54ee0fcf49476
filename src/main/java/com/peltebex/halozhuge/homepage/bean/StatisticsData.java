/*
 * Serializable statistics payload with one StatisticsItem list per category, each field named as
 * it stands. No list is initialised here, so any category left unset stays null and must be
 * checked before iterating. Adding a category means adding another list field of the same element
 * type.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsData implements Serializable {
    /**
     * Every category shares the StatisticsItem shape, whose value and numerical fields are strings
     * rather than numbers, so display code can treat all lists alike.
     */
    public List<StatisticsItem> hotel;
    public List<StatisticsItem> performance;
    public List<StatisticsItem> customer;
    public List<StatisticsItem> proposal;
    public List<StatisticsItem> scene;
    public List<StatisticsItem> guest_car;
    public List<StatisticsItem> pm;
    public List<StatisticsItem> perform;
    public List<StatisticsItem> van;
    public List<StatisticsItem> host;
    public List<StatisticsItem> flower_art;
    public List<StatisticsItem> planner;
    public List<StatisticsItem> planner_wework;
    public List<StatisticsItem> channel;
    public List<StatisticsItem> channel_alone;
    public List<StatisticsItem> sales;
    public List<StatisticsItem> bd;
    public List<StatisticsItem> group_channel;
    public List<StatisticsItem> photographer;
    public List<StatisticsItem> dresser;
    /**
     * 分销人员占位
     */
    public List<StatisticsItem> channel_user;
    public List<StatisticsItem> channel_live_alone;

    public List<StatisticsItem> exteranl;
    /**
     * 直播导演占位
     */
    public List<StatisticsItem> live_user;
    public List<StatisticsItem> finance;

    public List<StatisticsItem> wedding_dress;
    public List<StatisticsItem> overall;
    public List<StatisticsItem> planner_manager;
    public List<StatisticsItem> truing_planner;
    public List<StatisticsItem> cameraman;
    public List<StatisticsItem> editing_cameraman;
    public List<StatisticsItem> sample_cameraman;
    public List<StatisticsItem> sample_photographer;
}
