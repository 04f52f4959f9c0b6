/**
 * Base of the sketch's parts. It keeps the name of the scope a part runs in.
 */
public class BoilerPlate {
    String scope;

    public void setScope(String scopeParam) {
        scope = scopeParam;
    }
}
