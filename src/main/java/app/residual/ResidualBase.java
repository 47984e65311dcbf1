/*
 * Base record for a residual entry: a lookup name, an integer type and a comma-separated packages
 * string that ResidualScanTask splits into ids to match.
 */
package app.residual;

public class ResidualBase {

    private int type;
    private String pkgName;
    private String packages;

    public String getPkgName() {
        return pkgName;
    }

    public String getPackages() {
        return packages;
    }

    public void setPkgName(String pkg) {
        this.pkgName = pkg;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }
}
