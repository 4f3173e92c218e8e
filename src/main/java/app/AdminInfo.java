package app;

/**
 * The device administrator a policy call acts for, as the app.policy classes take it. It carries
 * nothing that the project reads.
 */
public class AdminInfo {
}
