package app.code;

// фильтр сканвордов в списке

public enum PageFilter {
    sp_all,
    sp_new,
    sp_started,
    sp_finished
}
