package com.veldanix.gacha.passe.client

import java.io.File
import java.lang.management.ManagementFactory
import java.net.InetAddress
import java.net.NetworkInterface
import java.security.MessageDigest
import java.util.Collections

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * Identidade da máquina.
 *
 * Dois valores são calculados separadamente, cada um como SHA-256 de uma string
 * que começa com a "pitada" (salt fixa):
 *  - impressão digital da MÁQUINA: propriedades do SO, arquitetura, CPU, núcleos,
 *    RAM, host, usuário e disco;
 *  - impressão digital de REDE: todos os endereços MAC reais juntos.
 *
 * Nenhum dos dois é prova criptográfica de identidade: tudo vem do lado do cliente.
 */
@Environment(EnvType.CLIENT)
internal object PasseIdentidade {
    /**
     * Changing this salt changes both hashes, so values recorded earlier will stop matching.
     */
    private const val PITADA = "cobblemoncentral:passe:v1" //A “pitada” / salt fixo
    private var cacheMaquina: String? = null
    private var cacheRede: String? = null

    /** (hash da máquina, hash da rede), calculados no primeiro uso e mantidos em cache. */
    fun calcula(): Pair<String, String> {
        // Both caches must be set before the cached pair is reused; otherwise both hashes are
        // recomputed.
        val maquina = cacheMaquina
        val rede = cacheRede
        if (maquina != null && rede != null) {
            return maquina to rede
        }

        // Computed at most once per process (barring concurrent first calls), so later hardware or
        // network changes are not reflected until restart.
        val novaMaquina = sha256(perfilDaMaquina())
        val novaRede = sha256(perfilDeRede())
        cacheMaquina = novaMaquina
        cacheRede = novaRede
        return novaMaquina to novaRede
    }

    /**
     * fingerprint da MÁQUINA: campos de SO/CPU/RAM/host/usuário/disco.
     * Qualquer campo indisponível fica com valor vazio.
     */
    private fun perfilDaMaquina(): String {
        val p = StringBuilder(PITADA)
        // A missing value still writes "|name=", so field positions stay fixed and a missing field
        // hashes consistently.
        fun campo(nome: String, valor: String?) { p.append('|').append(nome).append('=').append(valor.orEmpty()) }

        campo("so", prop("os.name"))
        campo("arq", prop("os.arch"))
        // Falls back to os.version when the variable is unset or blank.
        campo("cpu", env("PROCESSOR_IDENTIFIER") ?: prop("os.version"))
        campo("nucleos", runCatching { Runtime.getRuntime().availableProcessors().toString() }.getOrNull())
        campo("ram", memoriaTotalGb())
        campo("host", nomeDaMaquina())
        campo("usuario", prop("user.name"))
        campo("disco", tamanhoDoDiscoGb())
        return p.toString()
    }

    /**
     * fingerprint de REDE: todos os MACs REAIS juntos, sem repetição e ordenados.
     * Omite interfaces de loopback, virtuais, sem MAC e com MAC zerado.
     * Se a leitura das interfaces falhar, a lista fica vazia.
     */
    private fun perfilDeRede(): String {
        val macs = runCatching {
            Collections.list(NetworkInterface.getNetworkInterfaces())
                .filter { nic ->
                    runCatching {
                        // An interface whose checks throw is dropped instead of failing the whole
                        // list.
                        !nic.isLoopback && !nic.isVirtual && nic.hardwareAddress != null
                    }.getOrDefault(false)
                }
                .mapNotNull { nic ->
                    nic.hardwareAddress?.joinToString(":") { byte -> "%02x".format(byte) }
                }
                .filter { it != "00:00:00:00:00:00" }
                .distinct()
                .sorted()
        }.getOrElse { emptyList() }

        // With no usable MACs this ends in "rede=", so every such machine gets the same network
        // hash.
        return "$PITADA|rede=${macs.joinToString(",")}"
    }

    private fun prop(chave: String): String? = runCatching { System.getProperty(chave) }.getOrNull()

    private fun env(chave: String): String? =
        runCatching { System.getenv(chave) }.getOrNull()?.takeIf { it.isNotBlank() }

    private fun nomeDaMaquina(): String? =
        env("COMPUTERNAME") ?: env("HOSTNAME") ?: runCatching { InetAddress.getLocalHost().hostName }.getOrNull()

    /** Memória física total em GB, via reflexão no OperatingSystemMXBean; nulo se indisponível. */
    private fun memoriaTotalGb(): String? = runCatching {
        val bean = ManagementFactory.getOperatingSystemMXBean()
        val metodo = bean.javaClass.methods.firstOrNull {
            it.name == "getTotalMemorySize" || it.name == "getTotalPhysicalMemorySize"
        } ?: return null
        metodo.isAccessible = true
        val bytes = (metodo.invoke(bean) as? Number)?.toLong()
        // Integer division truncates: 17179869184 bytes gives "16", and 8.5 GiB gives "8".
        bytes?.let { (it / (1024L * 1024L * 1024L)).toString() }
    }.getOrNull()

    /** Espaço total do disco onde fica o diretório do usuário, em GB. */
    private fun tamanhoDoDiscoGb(): String? = runCatching {
        val home = System.getProperty("user.home") ?: return null
        val total = File(home).totalSpace
        // A zero total, such as for a nonexistent path, becomes null.
        if (total <= 0) null else (total / (1024L * 1024L * 1024L)).toString()
    }.getOrNull()

    private fun sha256(texto: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(texto.toByteArray(Charsets.UTF_8))
        // Always 64 lowercase hex characters.
        return bytes.joinToString("") { byte -> "%02x".format(byte) }
    }
}
