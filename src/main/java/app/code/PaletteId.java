package app.code;

// Id для набора цветов

public enum PaletteId {
    PALETTE1,
    PALETTE2,
    PALETTE3,
    PALETTE4,
    PALETTE5,
    PALETTE6,
}
