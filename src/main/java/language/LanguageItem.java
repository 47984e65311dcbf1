package language;

/**
 * One row of the language list: the language code of res/xml/app_language and its name.
 */
public class LanguageItem {
    private int code;
    private String name;

    public int getId() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
