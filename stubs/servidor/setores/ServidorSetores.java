// Stand-in for the sector web service that the map screens ask (https://www.mapas.example and
// https://servidor.example, path /APP/webservices/requisicoes.php?geocodigo=G), which can't be
// reached from here: a small HTTPS server on 127.0.0.1 that answers, on one line, the JSON array
// of the sectors in setores.jsonl (one sector a line) whose geocodigo starts with G.
// Run from the project's root after a build (which makes its certificate, target/servidor.p12):
//   java stubs/servidor/setores/ServidorSetores.java
package setores;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorSetores {

    private static final Pattern GEOCODIGO = Pattern.compile("\"geocodigo\":\"(\\d+)\"");
    private final HttpsServer servidor;

    public ServidorSetores(int porta) throws Exception {
        final List<String> setores = Files.readAllLines(Paths.get("stubs/servidor/setores/setores.jsonl"),
                StandardCharsets.UTF_8).stream().filter(linha -> !linha.isBlank()).collect(Collectors.toList());

        char[] senha = "changeit".toCharArray();
        KeyStore chaves = KeyStore.getInstance("PKCS12");
        try (InputStream arquivo = new FileInputStream("target/servidor.p12")) {
            chaves.load(arquivo, senha);
        }
        KeyManagerFactory gerente = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        gerente.init(chaves, senha);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(gerente.getKeyManagers(), null, null);

        servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servidor.createContext("/APP/webservices/requisicoes.php", troca -> {
            String consulta = troca.getRequestURI().getRawQuery();
            String geocodigo = "";
            for (String parametro : consulta == null ? new String[0] : consulta.split("&"))
                if (parametro.startsWith("geocodigo="))
                    geocodigo = URLDecoder.decode(parametro.substring(10), StandardCharsets.UTF_8);

            StringBuilder resposta = new StringBuilder("[");
            for (String setor : setores) {
                Matcher m = GEOCODIGO.matcher(setor);
                if (m.find() && m.group(1).startsWith(geocodigo))
                    resposta.append(resposta.length() > 1 ? "," : "").append(setor);
            }
            byte[] corpo = resposta.append("]\n").toString().getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            troca.sendResponseHeaders(200, corpo.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(corpo);
            }
        });
        servidor.start();
    }

    public void parar() {
        servidor.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new ServidorSetores(443);
        System.out.println("Servidor de setores em https://127.0.0.1:443");
    }
}
