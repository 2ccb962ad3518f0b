// Part of the stand-in for the app's backend: one module of the API (v1/<module>/<controller>/<action>).
package stubserver;

interface Api {
    /** route = "controller/action"; returns null for a route the module does not have. */
    Res handle(String route, Ctx c);
}
