package com.ralvafen.networkerrorhandling;

public final class R {
  private R() {

  }
}
