/*
 * Groups three plain value holders: whether recharging is allowed, whether and how long play is
 * allowed, and recharge caps. None of them holds logic, and each field keeps its default until a
 * constructor or setter changes it.
 */
package com.meta.android.mpg.common.api.bean;

import java.io.Serializable;

public class RealNameBean {

  /**
   * Defaults to recharge allowed with reason 0 until the two-argument constructor or a setter
   * changes them.
   */
  public static class RechargeBean {

    private boolean canRecharge = true;
    private int canNotRechargeReason = 0;

    public RechargeBean() {
    }

    public RechargeBean(boolean canRecharge, int canNotRechargeReason) {
      this.canRecharge = canRecharge;
      this.canNotRechargeReason = canNotRechargeReason;
    }


    public int getCanNotRechargeReason() {
      return canNotRechargeReason;
    }

    public void setCanNotRechargeReason(int canNotRechargeReason) {
      this.canNotRechargeReason = canNotRechargeReason;
    }

    public void setCanRecharge(boolean canRecharge) {
      this.canRecharge = canRecharge;
    }

  }

  /**
   * Implements Serializable, so all of its primitive fields are written when it is serialized; the
   * defaults below apply when the no-argument constructor is used.
   */
  public static class PlayGameBean implements Serializable {
    private boolean canPlayGame = true;
    private int canNotPlayReason = 0;
    private int durationLimit = 60;
    private int amHour = 8;
    private int pmHour = 22;
    private int weekdaysDuration = 90;
    private int holidayDuration = 180;
    /**
     * Defaults to -1, not 0, so a real zero here can be told apart from the unset default.
     */
    private long remainderTime = -1;

    public PlayGameBean() {
    }

    /**
     * Assigns every field in argument order with no range checks, so for instance an amHour
     * greater than pmHour is stored as given.
     */
    public PlayGameBean(boolean canPlayGame, int canNotPlayReason, int durationLimit, int amHour,
        int pmHour, int weekdaysDuration,
        int holidayDuration, long remainderTime) {
      this.canPlayGame = canPlayGame;
      this.canNotPlayReason = canNotPlayReason;
      this.durationLimit = durationLimit;
      this.amHour = amHour;
      this.pmHour = pmHour;
      this.weekdaysDuration = weekdaysDuration;
      this.holidayDuration = holidayDuration;
      this.remainderTime = remainderTime;
    }

    public int getAmHour() {
      return amHour;
    }

    public int getCanNotPlayReason() {
      return canNotPlayReason;
    }

    public int getDurationLimit() {
      return durationLimit;
    }

    public int getHolidayDuration() {
      return holidayDuration;
    }

    public int getPmHour() {
      return pmHour;
    }

    public long getRemainderTime() {
      return remainderTime;
    }

    public int getWeekdaysDuration() {
      return weekdaysDuration;
    }

    public boolean isCanPlayGame() {
      return canPlayGame;
    }

    @Override
    public String toString() {
      return "PlayGameBean{" +
          "canPlayGame=" + canPlayGame +
          ", canNotPlayReason=" + canNotPlayReason +
          ", durationLimit=" + durationLimit +
          ", amHour=" + amHour +
          ", pmHour=" + pmHour +
          ", weekdaysDuration=" + weekdaysDuration +
          ", holidayDuration=" + holidayDuration +
          ", remainderTime=" + remainderTime +
          '}';
    }
  }


  /**
   * Each cap starts at 0 and changes only through its setter; nothing in this class validates the
   * caps or compares them with one another.
   */
  public static class RechargeConfig {

    private long maxMonthRecharge;
    private long maxSingleRecharge;
    private long maxWeekRecharge;

    public void setMaxMonthRecharge(long maxMonthRecharge) {
      this.maxMonthRecharge = maxMonthRecharge;
    }

    public void setMaxSingleRecharge(long maxSingleRecharge) {
      this.maxSingleRecharge = maxSingleRecharge;
    }

    public void setMaxWeekRecharge(long maxWeekRecharge) {
      this.maxWeekRecharge = maxWeekRecharge;
    }
  }
}
