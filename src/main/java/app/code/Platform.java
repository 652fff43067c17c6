package app.code;

public enum Platform {
    os_android,
    os_iOS,
}
