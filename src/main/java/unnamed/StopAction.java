package unnamed;

/**
 * Stop result is only logged.
 */
public class StopAction extends apw {


    public StopAction(akw service) {
        super(service);
    }

    @Override
    public void a(ahe actionInvocation, ahv operation, String defaultMsg) {
        Logger.log("stop fail");
    }

    @Override
    public void a(ahe invocation) {
        super.a(invocation);
        Logger.log("stop success");
    }
}
