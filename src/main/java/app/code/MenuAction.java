/*
 * Seven menu actions in lowercase, ending with unknown.
 */
package app.code;

public enum MenuAction {
    menu,
    settings,
    download,
    othergames,
    game,
    select,
    unknown
}
