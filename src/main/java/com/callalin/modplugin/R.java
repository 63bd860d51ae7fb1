package com.callalin.modplugin;

public final class R {
  private R() {
  }
}
