package app.code;

// Экраны

public enum Screen {
    smMain,         //      Основной экран
    smControl,
    smPalette,      //      Выбор цветов
    smConsent,      //      Согласие на политику приватности
    smAbout,
}
