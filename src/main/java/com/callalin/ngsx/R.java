package com.callalin.ngsx;

public final class R {
  private R() {
  }

  public static final class string {
    public static int app_name = 2131886325;

    private string() {
    }
  }
}
