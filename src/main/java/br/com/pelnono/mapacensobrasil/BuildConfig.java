package br.com.pelnono.mapacensobrasil;

public final class BuildConfig {
  public static final String APPLICATION_ID = "br.com.pelnono.mapacensobrasil";
  
  public static final String BUILD_TYPE = "release";
  
  public static final boolean DEBUG = false;
  
  public static final String VERSION_NAME = "34";
  
  public static final int VERSION_CODE = 34;
}
